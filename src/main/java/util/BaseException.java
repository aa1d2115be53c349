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

	public BaseException(String mensagem) {
		super(mensagem);
	}

	public BaseException(Throwable causa) {
		super(causa);
	}

	public BaseException(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

	public BaseException(String mensagem, int umCodigo, String umLocal) {
		super(mensagem);
		this.codigo = umCodigo;
		this.local = umLocal;
	}

	public BaseException(String mensagem, Throwable causa, int umCodigo, String umLocal) {
		super(mensagem, causa);
		this.codigo = umCodigo;
		this.local = umLocal;
	}
}
