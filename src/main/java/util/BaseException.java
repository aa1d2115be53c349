package util;

/**
 * Excecao base da aplicacao; guarda o codigo e o local do erro quando informados.
 */
public class BaseException extends Exception {
	private int codigo;
	private String local;

	public BaseException() {
		super();
	}

	public BaseException(String arg0) {
		super(arg0);
	}

	public BaseException(Throwable arg0) {
		super(arg0);
	}

	public BaseException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

	public BaseException(String arg0, int umCodigo, String umLocal) {
		super(arg0);
		this.codigo = umCodigo;
		this.local = umLocal;
	}

	public BaseException(String arg0, Throwable arg1, int umCodigo, String umLocal) {
		super(arg0, arg1);
		this.codigo = umCodigo;
		this.local = umLocal;
	}
}
