/*
 * Servlet that answers GET and POST alike. It takes the last segment of the request path as the
 * applet name, asks the AppletProcessor singleton for the bytes, and writes them as
 * application/octet-stream.
 */
package util.applet;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Este servlet e' utilizado para recuperar o applet solicitado;
 * utiliza a classe AppletProcessor para efetuar a carga
 */
public class RecuperaApplet extends HttpServlet {
	
	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        boolean isJarRequest = false;
        AppletProcessor processador = AppletProcessor.getInstance();
        String nomeApplet = request.getPathInfo();

        // Without extra path info, the servlet path itself holds the name, as when the servlet is
        // mapped to the exact file name.
        if (nomeApplet == null) {
            nomeApplet = request.getServletPath();
        }

      // usa somente o ultimo segmento do caminho como nome do applet
      int posicaoBarra = nomeApplet.lastIndexOf('/');
      // A path ending in '/' is left whole; otherwise "/applets/Bp.jar" becomes "Bp.jar".
      if (posicaoBarra != -1 && (posicaoBarra != nomeApplet.length()-1)) {
      	nomeApplet = nomeApplet.substring(posicaoBarra+1, nomeApplet.length());
      }
    
	    byte[] applet = null;
	    try {
	        applet = processador.recuperaApplet(nomeApplet);
	    }
	    catch (RuntimeException t) {
			System.out.println("[RecuperaApplet] erro ao recuperar "+nomeApplet+" : "+t.getMessage());
	    }
	    // A missing applet still gets the default status and the octet-stream type, with the text
	    // bytes as the body.
	    if (applet == null) {
	        applet = "Nao localizado".getBytes();
			System.out.println("[RecuperaApplet] erro ao recuperar "+nomeApplet);
	    }
	    response.setContentType("application/octet-stream");
	    response.setContentLength(applet.length);
	    ServletOutputStream out = response.getOutputStream();
	    out.write(applet);
	    out.close();
	}
	
	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) 
							throws ServletException, IOException {
		doGet(request, response);
	}
	
	/* (non-Javadoc)
	 * @see javax.servlet.Servlet#init(javax.servlet.ServletConfig)
	 */
	public void init(ServletConfig config) throws ServletException {
	}
}
