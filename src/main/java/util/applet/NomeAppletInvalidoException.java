package util.applet;

import util.BaseException;

/**
 * Declared by Applet.gerarNomeAleatorio, but AppletImpl never throws it and falls back to the
 * first configured name. Each constructor only forwards its arguments to BaseException.
 */
public class NomeAppletInvalidoException extends BaseException {
	
	public NomeAppletInvalidoException() {
		super();
	}

	/**
	 * @param mensagem
	 */
	public NomeAppletInvalidoException(String mensagem) {
		super(mensagem);
	}

	/**
	 * @param causa
	 */
	public NomeAppletInvalidoException(Throwable causa) {
		super(causa);
	}

	/**
	 * @param mensagem
	 * @param causa
	 */
	public NomeAppletInvalidoException(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

	/**
	 * @param mensagem
	 * @param umCodigo
	 * @param umLocal
	 */
	public NomeAppletInvalidoException(String mensagem, int umCodigo, String umLocal) {
		super(mensagem, umCodigo, umLocal);
	}

	/**
	 * @param mensagem
	 * @param causa
	 * @param umCodigo
	 * @param umLocal
	 */
	public NomeAppletInvalidoException(
		String mensagem,
		Throwable causa,
		int umCodigo,
		String umLocal) {
		super(mensagem, causa, umCodigo, umLocal);
	}

}
