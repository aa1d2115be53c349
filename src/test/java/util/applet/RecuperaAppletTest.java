/*
 * Starts an embedded Jetty server on a free port that serves src/main/webapp at the root, then
 * checks over HTTP what comes back under applets/. The two applet classes must match the test
 * classpath copies byte for byte, and each must also come as a jar holding the class and its
 * BeanInfo. Names made by Applet.gerarNomeAleatorio must load as applets, and unknown names must
 * get the text Nao localizado. It also tests AppletProcessor.replaceAll and how generated names
 * map back through obterAppletOriginal. The server and base URL are static: they are set once
 * before all tests and stopped after them.
 */
package util.applet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class RecuperaAppletTest {
	private static Server servidor;
	private static String base;

	@BeforeClass
	public static void sobeServidor() throws Exception {
		// Port 0 lets the system choose a free port, and getLocalPort reports it only after start.
		servidor = new Server(0);
		servidor.setHandler(new WebAppContext("src/main/webapp", "/"));
		servidor.start();
		base = "http://localhost:" + ((ServerConnector) servidor.getConnectors()[0]).getLocalPort() + "/";
	}

	@AfterClass
	public static void paraServidor() throws Exception {
		servidor.stop();
	}

	private static byte[] busca(String caminho, String metodo) throws Exception {
		HttpURLConnection conexao = (HttpURLConnection) new URL(base + caminho).openConnection();
		conexao.setRequestMethod(metodo);
		// Every request must answer 200, so an unknown name also comes back with status 200 and a
		// body.
		assertEquals(200, conexao.getResponseCode());
		try (InputStream in = conexao.getInputStream()) {
			return in.readAllBytes();
		}
	}

	private static byte[] original(String recurso) throws Exception {
		try (InputStream in = RecuperaAppletTest.class.getResourceAsStream("/" + recurso)) {
			return in.readAllBytes();
		}
	}

	private static Map<String, byte[]> entradas(byte[] jar) throws Exception {
		Map<String, byte[]> entradas = new HashMap<String, byte[]>();
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(jar))) {
			for (ZipEntry entrada; (entrada = zip.getNextEntry()) != null;) {
				entradas.put(entrada.getName(), zip.readAllBytes());
			}
		}
		return entradas;
	}

	@Test
	public void entregaOsAppletsOriginaisPeloProprioNome() throws Exception {
		for (String nome : new String[] { "scopuscriptappletJNrm", "scopuscriptappletJMac" }) {
			assertArrayEquals(original(nome + ".class"), busca("applets/" + nome + ".class", "GET"));
			Map<String, byte[]> jar = entradas(busca("applets/" + nome + ".jar", "GET"));
			// Exactly two entries are expected, the class and its BeanInfo, with no manifest or
			// directory entries.
			assertEquals(2, jar.size());
			assertArrayEquals(original(nome + ".class"), jar.get(nome + ".class"));
			assertArrayEquals(original(nome + "BeanInfo.class"), jar.get(nome + "BeanInfo.class"));
		}
	}

	@Test
	public void entregaONomeGeradoComOAppletDoUserAgent() throws Exception {
		String[][] casos = { { "Mozilla/5.0 (Windows NT 10.0)", "piPubModulus" },
				{ "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15)", "pk" } };
		for (String[] caso : casos) {
			// A Windows user agent should yield the applet with the field piPubModulus, and a
			// Macintosh one should yield the applet with the field pk.
			String nome = Applet.getInstance().gerarNomeAleatorio("scopuscriptappletJ2EE", caso[0]);
			URL codebase = new URL(base + Applet.getInstance().getCodeBase());
			try (URLClassLoader classes = new URLClassLoader(new URL[] { codebase });
					URLClassLoader jar = new URLClassLoader(new URL[] { new URL(codebase, nome + ".jar") })) {
				for (URLClassLoader carregador : new URLClassLoader[] { classes, jar }) {
					Class<?> applet = Class.forName(nome, true, carregador);
					// Inside this package, Applet means util.applet.Applet, so the platform class
					// is written out in full.
					assertEquals(java.applet.Applet.class, applet.getSuperclass());
					assertNotNull(applet.getDeclaredField(caso[1]));
				}
				// The BeanInfo class is checked only through the jar loader.
				assertEquals(java.beans.SimpleBeanInfo.class, Class.forName(nome + "BeanInfo", true, jar).getSuperclass());
			}
		}
	}

	@Test
	public void recusaNomeDesconhecidoEPostRespondeComoGet() throws Exception {
		String[] nomes = { "AAAAAAAAAAAAAAAAAAAAC.class", "scopuscriptappletJ_EE.jar", "abc" };
		for (String nome : nomes) {
			// Unknown names get the body Nao localizado for both GET and POST.
			assertEquals("Nao localizado", new String(busca("applets/" + nome, "GET"), "US-ASCII"));
			assertEquals("Nao localizado", new String(busca("applets/" + nome, "POST"), "US-ASCII"));
		}
		assertArrayEquals(original("scopuscriptappletJMac.class"), busca("applets/scopuscriptappletJMac.class", "POST"));
	}

	@Test
	public void replaceAllCopiaSemMudarUmaCorrespondenciaParcial() {
		// The arguments are pattern, replacement and input. In abXabcab, the abX at the start does
		// not match, the abc is replaced, and the trailing ab is too short to match, so the result
		// is abXXYZab.
		byte[] trocado = AppletProcessor.replaceAll("abc".getBytes(), "XYZ".getBytes(), "abXabcab".getBytes());
		assertEquals("abXXYZab", new String(trocado));
	}

	@Test
	public void nomeGeradoTemOTamanhoOModuloEUmaLetraNoInicio() throws Exception {
		Applet applet = Applet.getInstance();
		// The loop repeats because the names are random; each of the 20 rounds checks fresh names.
		for (int i = 0; i < 20; i++) {
			String normal = applet.gerarNomeAleatorio("scopuscriptappletJ2EE", "Mozilla/5.0 (X11; Linux)");
			String mac = applet.gerarNomeAleatorio("scopuscriptappletJ2EE", "Mozilla/5.0 (Macintosh)");
			String desconhecido = applet.gerarNomeAleatorio("outroApplet", "Mozilla/5.0 (Macintosh)");
			for (String nome : new String[] { normal, mac, desconhecido }) {
				// Every name has 21 characters, the length of scopuscriptappletJ2EE, even when the
				// base is outroApplet.
				assertEquals(21, nome.length());
				assertEquals(true, Character.isLetter(nome.charAt(0)));
			}
			// A Linux user agent maps back to 0, and Macintosh maps to 1, even with an
			// unrecognised base name.
			assertEquals(0, applet.obterAppletOriginal(normal));
			assertEquals(1, applet.obterAppletOriginal(mac));
			assertEquals(1, applet.obterAppletOriginal(desconhecido));
		}
		// A name that gerarNomeAleatorio did not produce maps to -1.
		assertEquals(-1, applet.obterAppletOriginal("scopuscriptappletJ_EE"));
	}
}
