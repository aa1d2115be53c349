package util.applet;

public abstract class Applet {
    private static Applet instance;
    
    protected Applet() {
        
    }
    
    /**
     * Retorna a instancia definida para gerar o nome aleatorio dos applets e recuperar
     * o nome do modulo atual.
     * @return Uma instancia de Applet
     */    
    public static Applet getInstance() {
        // Created on first call and reused after; AppletImpl is the only implementation this
        // returns, and the protected constructor limits creation to subclasses and this package.
        if (instance == null) {
            instance = new AppletImpl();
        }
        return instance;
    }
     
	/**
	 * Gera nome aleatorio com base no nome do arquivo a solicitar
	 */
    public abstract String gerarNomeAleatorio(String nomeOriginal, String userAgent) throws NomeAppletInvalidoException;
    
    /**
     * Retorna o code base dos applets
     * @return
     */
    public abstract String getCodeBase();
    
	/**
	 * Verifica o modulo do applet no nome obtido
	 * @param nomeAleatorio nome aleatorio do applet a verificar modulo
	 * @return modulo calculado, ou -1 se o nome contiver caracter invalido
	 */
    protected abstract int obterAppletOriginal(String nomeAleatorio);
}
