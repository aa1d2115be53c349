/*
 * Drives the two applet classes, scopuscriptappletJNrm and scopuscriptappletJMac, outside a
 * browser. criaApplet builds each one with a proxy AppletContext that records showStatus text in
 * the status list and a stub that answers parameters from a map, then runs init and start. The
 * tests reach cript and the big-number methods by reflection. Ciphertexts are checked by
 * decrypting them with the RSA private key in the classpath resource chave-privada.pem, and
 * modular powers are checked against BigInteger.modPow. JUnit builds a new instance for each test,
 * so status holds only the current test's messages unless a test clears it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;

import org.junit.Test;

public class AppletsTest {
	/** O que o AppletContext recebeu em showStatus. */
	private final List<String> status = new ArrayList<String>();

	/** Cria o applet como o navegador: new, setStub, init() e start(). */
	private Applet criaApplet(Class<? extends Applet> classe, Map<String, String> parametros) throws Exception {
		// Only showStatus has an effect, adding its first argument to status; every other
		// AppletContext call returns null.
		AppletContext contexto = (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { AppletContext.class }, (proxy, metodo, args) -> {
					if (metodo.getName().equals("showStatus")) {
						status.add((String) args[0]);
					}
					return null;
				});
		// The applet needs a public no-argument constructor, and the stub must be set before init
		// because getParameter and getAppletContext are answered through it.
		Applet applet = classe.getConstructor().newInstance();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			// A key missing from the map gives null, as a page without that parameter would.
			public String getParameter(String nome) { return parametros.get(nome); }
			public AppletContext getAppletContext() { return contexto; }
			public void appletResize(int largura, int altura) { }
		});
		applet.init();
		applet.start();
		return applet;
	}

	/**
	 * cript is not a member of java.applet.Applet, so it is looked up on the runtime class and its
	 * result is cast to String.
	 */
	private static String cript(Applet applet, String texto) throws Exception {
		return (String) applet.getClass().getMethod("cript", String.class).invoke(applet, texto);
	}

	private static byte[] decifra(String base64) throws Exception {
		String pem;
		try (InputStream in = AppletsTest.class.getResourceAsStream("/chave-privada.pem")) {
			pem = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
		}
		// Strips the PEM header and footer lines and all whitespace so that only the Base64 PKCS#8
		// body is left to decode.
		pem = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
		PrivateKey chave = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
		// PKCS#1 v1.5 decryption discards the padding and returns only the bytes that were
		// encrypted.
		Cipher cifra = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cifra.init(Cipher.DECRYPT_MODE, chave);
		return cifra.doFinal(Base64.getDecoder().decode(base64));
	}

	/** a^e mod m pelo motor de numeros grandes do applet. */
	private static BigInteger potenciaModular(Class<?> classe, BigInteger... aem) throws Exception {
		// Each of a, e and m becomes an applet number loaded from the big-endian bytes of
		// BigInteger.toByteArray, one unsigned byte per short. For example, 65537 gives the shorts
		// {1, 0, 1}, and a 40-bit m with its top bit set gains a leading 0 short.
		Object[] numeros = new Object[3];
		for (int i = 0; i < 3; i++) {
			numeros[i] = classe.getConstructor(int.class).newInstance(0);
			byte[] bytes = aem[i].toByteArray();
			short[] curtos = new short[bytes.length];
			for (int j = 0; j < bytes.length; j++) {
				// Without the mask, bytes from 0x80 to 0xFF would become negative shorts.
				curtos[j] = (short) (bytes[j] & 0xff);
			}
			classe.getMethod("BigNumber_bin2bn", short[].class, int.class).invoke(numeros[i], curtos, curtos.length);
		}
		Object resultado = classe.getConstructor(int.class).newInstance(0);
		classe.getMethod("BigNumber_ModExp", classe, classe, classe).invoke(resultado, numeros[0], numeros[1], numeros[2]);
		// BigNumber_bn2bin fills the buffer and returns n, the count used. KeyPb_String is given
		// those n shorts, and its result is read as hexadecimal.
		short[] curtos = new short[256];
		int n = (Integer) classe.getMethod("BigNumber_bn2bin", short[].class).invoke(resultado, curtos);
		return new BigInteger((String) classe.getMethod("KeyPb_String", short[].class, int.class).invoke(resultado, curtos, n), 16);
	}

	@Test
	public void initDefineOFundoPelosParametrosRGB() throws Exception {
		// With all of R, G and B set, the background is that colour. With none of them, or with R
		// alone, it falls back to (255, 255, 206).
		Map<String, String> rgb = new HashMap<String, String>();
		rgb.put("R", "200");
		rgb.put("G", "220");
		rgb.put("B", "255");
		Map<String, String> soR = new HashMap<String, String>();
		soR.put("R", "10");
		for (Class<? extends Applet> classe : List.of(scopuscriptappletJNrm.class, scopuscriptappletJMac.class)) {
			assertEquals(new Color(200, 220, 255), criaApplet(classe, rgb).getBackground());
			assertEquals(new Color(255, 255, 206), criaApplet(classe, new HashMap<String, String>()).getBackground());
			assertEquals(new Color(255, 255, 206), criaApplet(classe, soR).getBackground());
		}
	}

	@Test
	public void startChamaStartedNaPaginaSoNoAppletNormal() throws Exception {
		// System.out is redirected to capture what each applet prints during init and start, and
		// the finally block restores it even if a call throws.
		PrintStream saida = System.out;
		ByteArrayOutputStream nrm = new ByteArrayOutputStream();
		ByteArrayOutputStream mac = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(nrm, true));
			criaApplet(scopuscriptappletJNrm.class, new HashMap<String, String>());
			System.setOut(new PrintStream(mac, true));
			criaApplet(scopuscriptappletJMac.class, new HashMap<String, String>());
		} finally {
			System.setOut(saida);
		}
		// Only the Nrm applet should print, and exactly the line Started(); neither applet should
		// show a status message.
		assertEquals("Started()", nrm.toString().trim());
		assertEquals("", mac.toString());
		assertEquals(new ArrayList<String>(), status);
	}

	@Test
	public void criptCifraComAChavePublicaEPaddingAleatorio() throws Exception {
		// This string has 63 characters, one under the 64-character text that the last test
		// expects to be refused.
		String longo = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!";
		Object[][] casos = { { scopuscriptappletJNrm.class, "senha" }, { scopuscriptappletJMac.class, longo } };
		for (Object[] caso : casos) {
			@SuppressWarnings("unchecked")
			Applet applet = criaApplet((Class<? extends Applet>) caso[0], new HashMap<String, String>());
			String texto = (String) caso[1];
			String primeira = cript(applet, texto);
			// The test asserts only that the two ciphertexts of the same text differ, with this
			// mouse event delivered between the calls, and that both decrypt to that text.
			applet.mouseMove(null, 10, 20);
			String segunda = cript(applet, texto);
			assertNotEquals(primeira, segunda);
			// The plaintext is the text's ISO-8859-1 bytes followed by one zero byte; for example,
			// senha yields six bytes.
			byte[] esperado = (texto + "\0").getBytes(StandardCharsets.ISO_8859_1);
			assertArrayEquals(esperado, decifra(primeira));
			assertArrayEquals(esperado, decifra(segunda));
		}
		assertEquals(new ArrayList<String>(), status);
	}

	@Test
	public void potenciaModularComDivisorDeDuasPalavras() throws Exception {
		// um modulo de 40 bits, deslocado na divisao, ocupa duas palavras de 32 bits
		Random aleatorio = new Random(1);
		BigInteger e = BigInteger.valueOf(65537);
		for (Class<?> classe : List.of(scopuscriptappletJNrm.class, scopuscriptappletJMac.class)) {
			for (int i = 0; i < 10; i++) {
				// setBit(39) fixes the modulus at exactly 40 bits and setBit(0) makes it odd.
				// Because a has at most 38 bits, it is below m. One seeded Random serves both
				// classes, so the second class gets the next ten moduli.
				BigInteger m = new BigInteger(40, aleatorio).setBit(39).setBit(0);
				BigInteger a = new BigInteger(38, aleatorio);
				assertEquals(a.modPow(e, m), potenciaModular(classe, a, e, m));
			}
		}
	}

	@Test
	public void criptRecusaTextoVazioDe64CaracteresOuAcimaDoByte() throws Exception {
		String longo = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!?";
		for (Class<? extends Applet> classe : List.of(scopuscriptappletJNrm.class, scopuscriptappletJMac.class)) {
			// Clearing here keeps the first class's messages out of the second class's check.
			status.clear();
			Applet applet = criaApplet(classe, new HashMap<String, String>());
			// Empty input returns an empty string without any status message.
			assertEquals("", cript(applet, ""));
			assertTrue(status.isEmpty());
			assertEquals("", cript(applet, longo));
			// U+0435 lies above 255, so this text cannot be encoded one byte per character.
			assertEquals("", cript(applet, "s\u0435nha"));
			// Each of the two refused non-empty inputs adds exactly one message.
			assertEquals(List.of("Erro nos dados.", "Erro nos dados."), status);
		}
	}
}
