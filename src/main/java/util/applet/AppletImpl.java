package util.applet;

import java.util.Random;

/**
 * define implementacao basica da classe Applet, gerando nome aleatorio para os applets
 */
public class AppletImpl extends Applet {
	private String[] nomeApplet;
	private int[] moduloApplet;
    private int[] moduloAppletMac;
    
	// codebase pre definido
	private String codebase = "applets/"; 
	private Random rnd = new Random();

	
  /**
   * Constroi o chaveamento dos nomes de applets entre o nome original e o
   * nome do modulo respectivo. 
   */    
    protected AppletImpl() {
		// One entry, with module 0 for normal and 1 for Mac, the same modules AppletProcessor
		// assigns to its normal and Mac bytecode.
		int qtdApplets = 1;
		if (qtdApplets > 0) {
			this.nomeApplet = new String[qtdApplets];
			this.moduloApplet = new int[qtdApplets];
                        this.moduloAppletMac = new int[qtdApplets];
			for (int i=0;i<qtdApplets;i++) {
				this.nomeApplet[i] = "scopuscriptappletJ2EE";
				this.moduloApplet[i] = 0;
				this.moduloAppletMac[i] = 1;
			}
		}
		System.out.println("util.applet.AppletImpl : "+ qtdApplets + " applets configurados");
	}

	/**
	 * Returns a name as long as the matched configured name, built from the 62 symbols 0-9, A-Z,
	 * a-z, whose values sum to the target module mod 62. userAgent must not be null.
	 */
	public String gerarNomeAleatorio(String nomeOriginal, String userAgent) throws NomeAppletInvalidoException {
		int indiceApplet = 0;
		while ((indiceApplet < nomeApplet.length) && (!nomeApplet[indiceApplet].equals(nomeOriginal))) {
			indiceApplet++;
		}
		// An unknown name falls back to the first entry instead of throwing, so length and module
		// then come from that entry.
		if (indiceApplet >= nomeApplet.length) {
            indiceApplet = 0;
            nomeOriginal = nomeApplet[0];
			System.out.println("[Applet] nome original nao reconhecido");
        }
        int imodulo = 0;
        // Any user agent containing "Mac" gets the Mac module, which AppletProcessor maps to the
        // Mac bytecode.
        if (userAgent.indexOf("Mac") == -1) {
            imodulo = moduloApplet[indiceApplet];
        }
        else {
            imodulo = moduloAppletMac[indiceApplet];
        }

        int iMaxLen = 	nomeOriginal.length();
        StringBuffer nomeAleatorio = new StringBuffer(iMaxLen);
        // Example: if the earlier values sum to 130 (130 % 62 = 6) and the module is 1, the last
        // value is (62+1-6)%62 = 57, which is 'v', and 187 % 62 = 1.
        int ichecksum = 0;
        for (int iaux=0; iaux<iMaxLen; iaux++) {
            int irand = rnd.nextInt();
            if (irand < 0) {
                irand *= -1;
            }
			// primeiro digito tem que ser letra
			if (iaux == 0) {
                // 10 to 61 are exactly the letter values, so a name never starts with a digit.
                irand = (irand % 52) + 10;
			}
			else {
                // gera valores entre 0 e 61 acumulando checksum
                if (iaux < (iMaxLen -1)) {
                    irand %= 62;
                }
				else {
					// ultimo digito ajusta para valor de modulo
                    irand = (62 + imodulo - (ichecksum % 62)) % 62;
                }
			}
           	// codifica numeros entre 0 e 9
            if (irand <= 9) {
                nomeAleatorio.append((char)('0'+irand));
            }
			// codifica em letras de A ate Z (todas maiusculas)
			if ((irand > 9) && (irand < 36)) {
                nomeAleatorio.append((char)('A'+(irand - 10)));
            }
			// codifica em letras de a ate z (todas minusculas)
			if (irand > 35) {
                nomeAleatorio.append((char)('a'+(irand - 36)));
            }
            ichecksum +=irand;        
        }
        return nomeAleatorio.toString();
    }
        
    /**
     * retorna o code base para os applets. O local onde devem ser localizados os applets
     * @return
     */
    public String getCodeBase() {
        return codebase;
    }
    
	/**
	 * Verifica o modulo do applet no nome obtido
	 * @param nomeAleatorio nome aleatorio do applet a verificar modulo
	 * @return modulo calculado, ou -1 se o nome contiver caracter invalido
	 */
    protected int obterAppletOriginal(String nomeAleatorio) {
        // Reverses the encoding in gerarNomeAleatorio, so a generated name yields the module it
        // was built for. An empty name gives 0.
        int ichecksum = 0;

        int ilen = nomeAleatorio.length();
        for (int iaux=0; iaux<ilen; iaux++) {
            int ichar = nomeAleatorio.charAt(iaux);
            // entre 0 e 9
            if ((ichar >= '0') && (ichar <= '9')) {
                ichecksum += (ichar - '0');
            } else { // entre A e Z
            	if ((ichar >= 'A') && (ichar <= 'Z')) {
                    ichecksum += (ichar - 'A') + 10;
                }
				else { // entre a e z
					if ((ichar >= 'a') && (ichar <= 'z')) {
                        ichecksum += (ichar - 'a') + 36;
                    }
				    else {
						// caracter invalido foi encontrado
                        return -1;
                    }
                }
            }
        }
        return  ichecksum % 62;
    }
}
