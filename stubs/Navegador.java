/*
 * Stand-in for the browser with the Java plug-in and the portal page that embeds the applet;
 * neither can be had here. It does only their part: the page's applet name and codebase, the
 * plug-in's loading of the applet from its jar, a window, and the page's script calling cript.
 * Use: Navegador <server> <user agent>; R, G and B come from system properties of those names.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;

public class Navegador {

	public static void main(String[] args) throws Exception {
		// a pagina: nome aleatorio e codebase
		String nome = util.applet.Applet.getInstance().gerarNomeAleatorio("scopuscriptappletJ2EE", args[1]);
		final URL codebase = new URL(new URL(args[0]), util.applet.Applet.getInstance().getCodeBase());

		// o navegador: carrega o applet do seu jar, com um AppletStub, numa janela
		URLClassLoader carregador = new URLClassLoader(new URL[] { new URL(codebase, nome + ".jar") },
				Navegador.class.getClassLoader());
		Applet applet = (Applet) carregador.loadClass(nome).newInstance();
		final AppletContext contexto = (AppletContext) Proxy.newProxyInstance(Navegador.class.getClassLoader(),
				new Class<?>[] { AppletContext.class }, (proxy, metodo, argumentos) -> {
					if (metodo.getName().equals("showStatus")) {
						System.out.println("status: " + argumentos[0]);
					}
					return null;
				});
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return codebase; }
			public URL getCodeBase() { return codebase; }
			public String getParameter(String parametro) { return System.getProperty(parametro); }
			public AppletContext getAppletContext() { return contexto; }
			public void appletResize(int largura, int altura) { }
		});
		Frame janela = new Frame(nome);
		janela.add(applet);
		janela.setSize(400, 200);
		janela.setVisible(true);
		applet.init();
		applet.start();

		// o script da pagina: cript de cada linha da entrada
		Method cript = applet.getClass().getMethod("cript", String.class);
		BufferedReader entrada = new BufferedReader(new InputStreamReader(System.in));
		for (String linha; (linha = entrada.readLine()) != null;) {
			System.out.println(cript.invoke(applet, linha));
		}
		applet.stop();
		applet.destroy();
		janela.dispose();
		carregador.close();
	}
}
