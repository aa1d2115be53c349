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
	 * @param arg0
	 */
	public NomeAppletInvalidoException(String arg0) {
		super(arg0);
	}

	/**
	 * @param arg0
	 */
	public NomeAppletInvalidoException(Throwable arg0) {
		super(arg0);
	}

	/**
	 * @param arg0
	 * @param arg1
	 */
	public NomeAppletInvalidoException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

	/**
	 * @param arg0
	 * @param umCodigo
	 * @param umLocal
	 */
	public NomeAppletInvalidoException(String arg0, int umCodigo, String umLocal) {
		super(arg0, umCodigo, umLocal);
	}

	/**
	 * @param arg0
	 * @param arg1
	 * @param umCodigo
	 * @param umLocal
	 */
	public NomeAppletInvalidoException(
		String arg0,
		Throwable arg1,
		int umCodigo,
		String umLocal) {
		super(arg0, arg1, umCodigo, umLocal);
	}

}
