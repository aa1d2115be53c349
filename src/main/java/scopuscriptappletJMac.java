/*
 * Encrypts a short text in an applet by padding it, raising it to a public exponent modulo a fixed
 * modulus, and Base64-encoding the result. The same class also serves as the big-number type.
 * Instances built with the int constructor hold little-endian 32-bit words in d, with top counting
 * the words in use, and the key instance holds its modulus N and exponent E as such numbers. init
 * builds the key instance from the modulus and exponent arrays of the default constructor.
 * mouseMove and cript reseed its random source, cript copies the string into a zero-terminated
 * byte block, KeyPb_Enc pads and exponentiates it, and Base64Encode turns the ciphertext bytes
 * into text. Most arithmetic routines write into this, and several briefly flip their arguments'
 * neg fields and restore them afterwards.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Random;

public class scopuscriptappletJMac extends Applet {

public int Existe = 555;

//%%%%%%%%%%%%%%%%%%
//%%% CIFRADOR %%%%%
//%%%%%%%%%%%%%%%%%%

	String strId = "Versao: Portal Admin";

    //Algoritmo de cifragem assimetrica (Baseado no algoritmo RSA)

	// Variaveis publicas para conversao de dados
	short [] pk; // Chave publica (N)
	short [] exp;// expoente E
	/**
	 * Key instance built in init; cript and mouseMove work through its N, E and rd, while the
	 * applet instance itself only supplies pk and exp.
	 */
	scopuscriptappletJMac cifrador; // Elemento cifrador(público)

	// Tempos iniciais de inicializacao
	private  long lInic;

	String strBase64;


/* Inicializacao */
public void init() {
Date dtNow;

	// Define tempo inicial
	dtNow = new Date();
	// Start time in milliseconds; cript seeds the random source with the time elapsed since this
	// moment.
	lInic = dtNow.getTime();

	try {
		// The lengths 128 and 3 match the pk and exp arrays filled by the no-argument constructor.
		// If construction throws, init returns before the background colour is set.
		cifrador = new scopuscriptappletJMac( pk, 128, exp, 3);
	} catch (Exception ex) {
		showStatus( "Erro no processamento de dados.");
		return;
	}

	// definir cor de fundo
	String rParam = getParameter("R");
	String gParam = getParameter("G");
	String bParam = getParameter("B");

	// The colour is applied only when all three parameters are present. Integer.parseInt throws on
	// non-numeric text and Color throws for values outside 0 to 255, and both exceptions leave
	// init.
	if((rParam!=null)&&(gParam!=null)&&(bParam!=null))
	{
		int Vermelho = Integer.parseInt(rParam);
		int Verde= Integer.parseInt(gParam);
		int Azul= Integer.parseInt(bParam);
		setBackground(new Color(Vermelho, Verde, Azul));
	} else {
		// Fallback background when any of R, G or B is missing.
		setBackground(new Color(255,255,206));
        }
	
}

	public void start()
	{

	}

	/**
	 * Used by the applet container; its pk and exp arrays are big-endian byte values that init
	 * hands to the key constructor.
	 */
	public scopuscriptappletJMac() {
		// Inicializa chave publica (modulo N, 128 bytes, da chave de implantacao)
		pk = new short[] {	0xAE, 0x73, 0x7D, 0x32, 0xE3, 0xAC, 0x1A, 0x6D,
							0x80, 0x9F, 0x0E, 0x35, 0x25, 0x94, 0x7F, 0xDA,
							0xF3, 0x69, 0xA7, 0x43, 0xDD, 0xF5, 0x01, 0x47,
							0xD4, 0xF2, 0x35, 0x82, 0xA4, 0x5F, 0x22, 0xB9,
							0x39, 0xB3, 0xC3, 0x08, 0x40, 0xB5, 0xB9, 0xFB,
							0x83, 0x63, 0xFE, 0x18, 0x81, 0x86, 0xC2, 0xD7,
							0x4D, 0xE6, 0x95, 0xF9, 0x35, 0x97, 0x99, 0x1B,
							0xC8, 0x4B, 0x7C, 0xDA, 0xE1, 0x6C, 0xB6, 0xB9,
							0x9B, 0xAF, 0xC3, 0x17, 0x38, 0x7F, 0xBA, 0x4C,
							0xB6, 0x90, 0x34, 0x15, 0xCF, 0x1B, 0x61, 0xDE,
							0x40, 0x63, 0xE2, 0xEA, 0x09, 0xF1, 0xC6, 0x38,
							0x61, 0x19, 0x0F, 0xA6, 0xAD, 0xB6, 0x40, 0x8E,
							0xD5, 0x74, 0xAB, 0xB6, 0xAA, 0x9B, 0x1A, 0xEC,
							0xA1, 0xAE, 0x50, 0xC4, 0xD4, 0xDB, 0xDB, 0x82,
							0xD1, 0x0F, 0x5F, 0xDC, 0x40, 0x65, 0x70, 0x34,
							0xA9, 0xEB, 0xDD, 0x7B, 0x68, 0xC7, 0xFD, 0x35
						 };
		// Define expoente cifrador na chave publica
		exp = new short[] {	1,
							0,
							1
						  };

		strBase64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	}

	/**
	 * Pointer position is fed into the padding generator on every move; returning true marks the
	 * event as handled.
	 */
	public boolean mouseMove(Event evt, int x, int y) {
		cifrador.KeyPb_Randomize( x+y);
		return true;
	}

	/**
	 * Encodes bytes in groups of three into four characters of strBase64, padding a short final
	 * group with '='. For example, the bytes 0x4D, 0x61 hit case 2: 0x4D>>2=19 gives 'T',
	 * (1<<4)+(0x60>>4)=22 gives 'W', (1)<<2=4 gives 'E', and '=' follows, so the result is "TWE=".
	 * Entries must be 0 to 255. An iLen of zero or less, such as the -1 KeyPb_Enc returns for
	 * over-long input, gives "".
	 */
	private String Base64Encode( short [] siIn, int iLen) {
		int iConta;
		String strSaida = "";
		short [] siAux = new short[3];
		int iByteIn = 0;

		// Loop
		iConta=0;
		while ( iConta < iLen) {
			iByteIn = 0;
			while ( (iByteIn < 3) && (iConta+iByteIn < iLen) ) {
				siAux[iByteIn] = siIn[iConta+iByteIn];
				iByteIn++;
			}
			switch (iByteIn) {
				case 1:		strSaida += strBase64.charAt( (siAux[0]>>2) & 0x3F);
							strSaida += strBase64.charAt( (siAux[0] &  0x3)<<4);
							strSaida += "==";
							break;
				case 2:		strSaida += strBase64.charAt( (siAux[0]>>2) & 0x3F);
							strSaida += strBase64.charAt( ((siAux[0] & 0x3)<<4) + ((siAux[1] & 0xF0)>>4) );
							strSaida += strBase64.charAt( (siAux[1] & 0xF)<<2);
							strSaida += "=";
							break;
				case 3:		strSaida += strBase64.charAt( (siAux[0]>>2) & 0x3F);
							strSaida += strBase64.charAt( ((siAux[0] & 0x3)<<4) + ((siAux[1] & 0xF0)>>4) );
							strSaida += strBase64.charAt( ((siAux[1] & 0xF)<<2) + ((siAux[2] & 0xC0)>>6) );
							strSaida += strBase64.charAt( siAux[2] & 0x3F);
							break;
			}
			iConta += iByteIn;
		}

		// Retorna a string
		return strSaida;
	}

	/**
	 * Stores each character's code as one byte and appends a zero terminator. It returns false for
	 * any character above 0xFF, or when the text plus the terminator does not fit in b, since the
	 * array index exception is caught. With cript's 64-entry block, that allows at most 63
	 * characters.
	 */
	private boolean processaBloco( String Tudo, short [] b) {
		int Contador;
		try
		{
			Contador = 0;
			while ( Contador < Tudo.length() ) {
				// cada caractere ocupa um byte do bloco
				if ( Tudo.charAt( Contador) > 0xFF) return false;
				b[Contador] = (short)Tudo.charAt( Contador);
				Contador ++;
			}
			b[Contador] = 0;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**************************************************************************/
	public String cript(String strIn)
	{
		// d holds the text plus terminator (at most 64 bytes), and saida receives the 128-byte
		// ciphertext frame used by KeyPb_Enc.
		short [] d = new short[64];
		short [] saida = new short[128];
		int ires;
		Date dtNow;

		// Define tempo relativo
		dtNow = new Date();
		// Reseeding with the elapsed time makes each call's padding depend on when it runs.
		cifrador.KeyPb_Randomize( dtNow.getTime() - lInic);

		// Cifra a strIn e codifica o resultado por Base64
		String strResp;

		try {
			// A null or empty input skips encryption and yields "".
			if ( (strIn!=null) && (strIn.compareTo("") != 0) ) {
				if ( !processaBloco( strIn, d)){
					showStatus ( "Erro nos dados.");
					return "";
				}

				// The length includes the terminator written by processaBloco. A result of -1 (too
				// long) or 0 (exponentiation failed) makes Base64Encode return "".
				ires = cifrador.KeyPb_Enc(d, saida, strIn.length()+1);
				strResp = Base64Encode( saida, ires);

			} else
				strResp = "";

			return strResp;

		} catch (Exception ex) {
			// On any exception the caller gets "err: " plus the exception text instead of Base64,
			// so callers must tell the two apart.
			String TDepura;

			TDepura = "err: " + ex.toString();
			showStatus( "Erro no processamento de dados.");
			return TDepura;
		}
	}

	public void paint( Graphics g) {
		return;
	}

// **********************
// ::: Funcoes RSA
// **********************
	public scopuscriptappletJMac N;
	/**
	 * Modulus and public exponent as big numbers; only the four-argument constructor fills them.
	 */
	public scopuscriptappletJMac E;

	private  Random rd;
	/**
	 * Key constructor. The modulus and exponent actually used are the arguments, read big-endian
	 * into N and E by bin2bn. The instance's own pk and exp fields are only placeholders here.
	 */
	public scopuscriptappletJMac( short [] modulus, int modulusLen,
		  	  short[] exponent, int exponentLen) {
		// Inicializa chave publica (modulo N, 128 bytes)
		pk = new short[128]; // <CHAVE_PUBLICA_N>
		// Define expoente cifrador na chave publica
		exp = new short[] {	1,
							0,
							1
						  };

		strBase64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

		rd = new SecureRandom();
		// Gera um valor inicial para que o gerador use sua propria semente;
		// sementes posteriores apenas complementam o estado
		rd.nextInt();
		// The int constructor yields a plain big number with 38 zeroed words.
		N = new scopuscriptappletJMac(0);
		N.BigNumber_bin2bn(modulus, modulusLen);
		E = new scopuscriptappletJMac(0);
		E.BigNumber_bin2bn(exponent, exponentLen);
	}

	/**
	 * Builds a num-byte block (num is the modulus length in bytes) laid out as 0x00, 0x02, nonzero
	 * random bytes, 0x00, then the ni data bytes. This is PKCS#1 v1.5 encryption padding. It
	 * raises the block to E modulo N and writes the result big-endian into out. It returns -1 when
	 * the data is too long, 0 when ModExp fails, and num otherwise.
	 */
	public int KeyPb_Enc( short []in, short[] out, int ni) {
		int num = 0;
		int i, j, p;
		int aux;
		scopuscriptappletJMac f = new scopuscriptappletJMac(0);
		scopuscriptappletJMac ret = new scopuscriptappletJMac(0);

		num = N.BigNumber_numbytes();

		// Three fixed bytes plus at least eight random bytes need 11 bytes of room.
		if ( ni > (num - 11))
			return -1;

		short [] buf = new short[num];

		p = 0;
		buf[p++] = 0;
		buf[p++] = 2;

		/* pad out with non-zero random numbers */
		j = num - 3 - ni;

		for ( i = 0; i < j; i++) {
			// A draw is rejected when its low byte is zero. Negating a value with a nonzero low
			// byte keeps that byte nonzero, so each padding byte ends up in 1 to 255.
			do {
				aux = rd.nextInt();
			} while ( (aux & 0xFF) == 0);
			if ( aux < 0) aux *= -1;
			aux &= 0xFF;

			buf[p++] = (short)aux;
		}

		buf[p++] = 0;
		for ( i = 0; i < ni; i++)
			buf[p+i] = in[i];

		f.BigNumber_bin2bn(buf, num);
		if ( ret.BigNumber_ModExp(f, E, N) == 0) {
			return 0;
		} else {
			// bn2bin writes only the significant bytes, i of them. They are moved to the end of a
			// 128-entry frame, and the first num-i entries are cleared. For example, with i=127
			// the bytes move up by one and out[0] becomes 0.
			i = ret.BigNumber_bn2bin(out);
			if ( i < 128) {
				int deslocamento = 128 - i;
				for ( int a = 127; a >= deslocamento; a--)
					out[a] = out[a-deslocamento];
			}
			for ( int k2 = 0; k2 < num-i; k2++)
				out[k2] = 0;

			return num;
		}
	}

	public void KeyPb_Randomize( long seed) {
		rd.setSeed( seed);
	}

	/**
	 * Renders entries as lowercase hex, two digits each for values 0 to 255, with no separators.
	 */
	public String KeyPb_String( short [] in, int ni) {
		int i, c;
		String res = "";

		for ( i = 0; i < ni; i++) {
			c = in[i];
			if ( c < 16) res += "0";
			res += Integer.toString( c, 16);
		}

		return res;
	}

// ********************************
// ::: Funcoes de Big Number
// ********************************
	public static final int BN_BITS2 = 32;
	public static final int BN_BITS4 = 16;
	public static final long BN_MASK2 = (0x00000000FFFFFFFFL);
	public static final long BN_MASK2l = (0x0000FFFFL);
	public static final long BN_MASK2h = (0xFFFF0000L);
	public static final long BN_MASK2h1 = (0xFFFF8000L);
	public static final long BN_TBIT = (0x80000000L);

	public static final int BN_BYTES = (BN_BITS2/8);

	/**
	 * Word array, least significant word first, each word in 0 to 2^32-1. top counts the
	 * significant words (0 means zero), max is the usable word capacity, and neg is 1 for negative
	 * values.
	 */
	public long [] d;
	public int top;
	public int max;
	public int neg;

/**
 * Big-number constructor with a capacity of 37 words (1184 bits); larger values grow through
 * Expand. It also sets pk, exp and strBase64 as the other constructors do.
 */
public scopuscriptappletJMac( int idummy) {
	// Inicializa chave publica (modulo N, 128 bytes)
	pk = new short[128]; // <CHAVE_PUBLICA_N>
	// Define expoente cifrador na chave publica
	exp = new short[] {	1,
						0,
						1
					  };

	strBase64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	d = new long[38];
	top=0;
	max = 37;
	neg = 0;
}



	/**
	 * Bit length of a value from 0 to 255. Zero and one return themselves; for example, 0x40 gives
	 * 7.
	 */
	public int BigNumber_numbits_wordaux( long l) {
		if ( l > 0x7F) return 8;
		if ( l > 0x3F) return 7;
		if ( l > 0x1F) return 6;
		if ( l > 0x0F) return 5;
		if ( l > 0x07) return 4;
		if ( l > 0x03) return 3;
		if ( l > 0x01) return 2;
		return (int)l;
	}


	/**
	 * Finds the highest nonzero byte, then adds that byte's bit length to its offset. For example,
	 * 0x12345 has bits above 16 but none above 24, so the result is wordaux(0x1)+16=17.
	 */
	public int BigNumber_numbits_word( long l) {
		if ((l & ~0xFFFFL) != 0L) {
			if ((l & ~0xFFFFFFL) != 0L) {
				return BigNumber_numbits_wordaux(l >> 24)+24;
			} else {
				return BigNumber_numbits_wordaux(l >> 16)+16;
			}
		} else {
			if ((l & 0xFF00L) != 0L) {
				return BigNumber_numbits_wordaux(l >> 8 )+8;
			} else {
				return BigNumber_numbits_wordaux(l);
			}
		}
	}


	/**
	 * Bit length is 32 per word below the top word plus the top word's own length. For example,
	 * top=2 and d[1]=1 give 33. This relies on FixTop having trimmed zero top words.
	 */
	public int BigNumber_numbits() {
		// Se tem vazio, entao retorna 0
		if ( top == 0) {
			return 0;
		}

		long l = d[top-1];
		int i = ((top-1)*BN_BITS2);
		if ( l == 0L) {
			return 0;
		}
		return (i+BigNumber_numbits_word(l));
	}


	/**
	 * Rounds the bit count up to whole bytes; 33 bits give 5 bytes.
	 */
	public int BigNumber_numbytes() {
		 return ((BigNumber_numbits()+7)/8);
	}


	/**
	 * Grows to twice the words needed. For example, bits=2000 with max=37 gives n=126 and a
	 * 127-entry array. The old words are not carried over, so callers expand before filling d.
	 */
	public void BigNumber_Expand2( int bits) {
		long [] v;
		int i;

		while ( bits > (max*BN_BITS2)) {
			int n = 2*((bits+BN_BITS2-1)/BN_BITS2);
			v = new long[n+1];
			for ( i = max; i < n+1-max; i++)
				v[i] = 0;

			d = v;
			max = n;
		}
	}



	public void BigNumber_Clear() {
		int i;

		for ( i = 0; i < max; i++)
		{
			d[i] = 0;
		}

		top=0;
		neg=0;
	}



	public void BigNumber_Expand( int bits) {
		if ((bits/BN_BITS2) > max)
			BigNumber_Expand2( bits);
	}



	/**
	 * Expands first, because Expand2 drops old words, then copies f's used words along with its
	 * top and neg.
	 */
	public void BigNumber_Copy( scopuscriptappletJMac f) {
		int i;

		BigNumber_Expand((f.top)*BN_BITS2);
		for ( i = 0; i < f.top; i++)
			d[i] = f.d[i];

		for ( i = f.top; i < max-f.top; i++)
			d[i] = 0;

		this.top = f.top;
		this.neg = f.neg;
	}



	/**
	 * Loads f shifted right by off words into this, so this holds f's words from off upward.
	 * Division uses it to take the current top window of the shifted dividend. neg is left as it
	 * was.
	 */
	public void BigNumber_CopyOffSet( scopuscriptappletJMac f, int off) {
		int i;

		BigNumber_Expand(f.max*BN_BITS2);
		for ( i = off; i < f.top; i++)
			d[i-off] = f.d[i];

		this.top = i-off;
		for ( i = f.top; i < max-this.top; i++)
			d[i] = 0;
	}



	/**
	 * Writes f's words back into this starting at word off, stopping at f.top or once i+off passes
	 * this.top; it returns the updated window to the full dividend.
	 */
	public void BigNumber_AtualizaOffSet( scopuscriptappletJMac f, int off) {
		int i;

		for ( i = 0; (i < f.top) && ( this.top >= i+off); i++) {
			d[i+off] = f.d[i];
		}
	}



	/**
	 * A zero word leaves top at 0, which is the zero representation the rest of the code expects.
	 */
	public void BigNumber_SetWord( long w) {
		int i;

		BigNumber_Expand(BN_BITS2);
		neg=0;
		top=0;
		for ( i = 0; i < max; i++) d[i] = 0;

		d[0] = w;
		if(d[0]!=0)
		{
			this.top=1;
		}
	}




	/**
	 * Drops leading zero words; numbits, Cmp and IsZero depend on the top word being nonzero.
	 */
	public void BigNumber_FixTop() {
		int i = top-1;

		while ((top > 0) && (d[i--] == 0)) top--;
	}

	/**
	 * Doubles a into this, moving bit 31 of each word into the next word. A final carry adds one
	 * word. Working in place is supported because each word is read before the same index is
	 * written.
	 */
	void BigNumber_lshift1( scopuscriptappletJMac a) {
		int i;
		long t, c;

		if (this != a) {
			neg = a.neg;
			BigNumber_Expand(BN_BITS2*(a.top+1));
			top = a.top;
		} else {
			BigNumber_Expand(BN_BITS2*(a.top+1));
		}
		i = 0;
		int ap = 0;
		int rp = 0;
		c = 0;
		for ( i = 0; i < a.top; i++) {
			t = a.d[ap++];
			d[rp++] = ((t << 1) | c)&BN_MASK2;
			if ((t & BN_TBIT)!=0L)
				c = 1L;
			else
				c = 0L;
		}
		if (c!=0L) {
			d[rp]=1;
			top++;
		}

	}

	/**
	 * Shifts left by n bits as nw whole words plus lb bits. For example, n=40 gives nw=1, lb=8 and
	 * rb=24: the top 8 bits of a.d[i] are ORed into d[i+2] and the low 24 bits, shifted up, go to
	 * d[i+1]. Words are processed from the top down, so each |= lands on a slot set by the
	 * previous iteration, or zeroed at the start for the highest one.
	 */
	public void BigNumber_lshift(scopuscriptappletJMac a,int n) {
		int i,nw,lb,rb;
		long l;

		neg = a.neg;
		BigNumber_Expand(a.top*BN_BITS2+n);
		nw = n/BN_BITS2;
		lb = n%BN_BITS2;
		rb = BN_BITS2-lb;
		d[a.top+nw]=0x00;
		if(lb==0) {
			for(i=a.top-1;i>=0;i--)
				d[nw+i]=a.d[i];
		} else {
			for(i=a.top-1;i>=0;i--) {
				l = a.d[i];
				d[nw+i+1]|=(l>>rb);
				d[nw+i]=(l<<lb)&BN_MASK2;
			}
		}
		for(i=0;i<nw;i++)
			d[i]=0;
		top=a.top+nw+1;
		BigNumber_FixTop();
	}

  /**
   * Shifts right by nw words plus rb bits. For example, n=33 makes each output word (a.d[f]>>1)
   * ORed with the next word's low bit moved to bit 31. The loop reads the word at a.top, which is
   * expected to be zero. A shift past all words gives zero.
   */
  public void BigNumber_rshift(scopuscriptappletJMac a,int n){
    int i,j,nw,lb,rb,t,f;
    long l;

    neg = a.neg;
    nw = n/BN_BITS2;
    rb = n%BN_BITS2;
    lb = BN_BITS2-rb;
    if(nw>a.top) {
		this.BigNumber_SetWord(0);
		return;
    }
    this.BigNumber_Expand((a.top-nw+1)*BN_BITS2);
    f=nw;t=0;j=a.top-nw;
    top=j;
    if(rb==0)
		for(i=j+1;i>0;i--)
			this.d[t++]=a.d[f++];
    else {
		l=a.d[f++];
		for(i=0;i<j;i++){
			this.d[t]=(l>>rb)&BN_MASK2;
			l=a.d[f++];
			this.d[t++]|=(l<<(lb))&BN_MASK2;
		}
    }
    this.d[t]=0;
    this.BigNumber_FixTop();
  }

	// Multiplica (res[1]:res[0]) em meias palavras por (bh:bl)
	public void BigNumber_mul64(long[] res, long bl, long bh) {
		long t1, t2;
	    long lt,ht;

	    lt=res[0]; ht=res[1];

	    t1=(bh*lt)&BN_MASK2;
	    t2=(bl*lt)&BN_MASK2;
	    lt=(bl*ht)&BN_MASK2;
	    ht=(bh*ht)&BN_MASK2;
	    t1=(t1+lt)&BN_MASK2;
	    if((t1&BN_MASK2)<lt) ht=(ht+0x10000L)&BN_MASK2;
	    ht=(ht+((t1>>16)&BN_MASK2l))&BN_MASK2;
	    lt=(t1&BN_MASK2l)<<16;
	    t1=(t2+lt)&BN_MASK2;
	    if((t1&BN_MASK2)<lt) ht=(ht+1)&BN_MASK2;
	    lt=t1;

	    res[0]=lt;
	    res[1]=ht;
	}

	// resParam[0] recebe a*w + resParam[0] + resParam[1]; resParam[1] recebe o carry
	public void BigNumber_SmulAdd( long [] resParam, long a, long bl, long bh) {
		long l = a;
		long h = a;

		l &= BN_MASK2l;
		h >>= BN_BITS4;
		h &= BN_MASK2l;

		long [] resAux = new long [2];
		resAux[0] = l;
		resAux[1] = h;
		BigNumber_mul64(resAux, bl, bh);

		l = resAux[0];
		h = resAux[1];
		l = (l + resParam[1]) & BN_MASK2;
		if ((l&BN_MASK2) < resParam[1]) h = (h+1)&BN_MASK2;
		resParam[1] = resParam[0];
		l = (l + resParam[1]) & BN_MASK2;
    	if ((l&BN_MASK2) < resParam[1]) h = (h+1)&BN_MASK2;
		resParam[1] = h&BN_MASK2;
		resParam[0] = l&BN_MASK2;

	}


	/**
	 * Adds ap's num words, starting at api and each multiplied by w, into this starting at word
	 * rpi, and returns the final carry word. The body is unrolled four times; num must be at least
	 * 1.
	 */
	public long BigNumber_mul_add_word( int rpi, scopuscriptappletJMac ap, int api, int num, long w) {
		long c=0;
		long [] resAux;

		long bl = w & BN_MASK2l;
		long bh = ((w >> BN_BITS4)&BN_MASK2l);

		while (true) {
			resAux = new long [2];
			resAux[0] = d[rpi];
			resAux[1] = c;
			BigNumber_SmulAdd(resAux, ap.d[api], bl, bh);
			d[rpi] = resAux[0];
			c = resAux[1];

			if (--num == 0) break;

			resAux = new long[2];
			resAux[0] = d[rpi+1];
			resAux[1] = c;
			BigNumber_SmulAdd(resAux, ap.d[api+1], bl, bh);
			d[rpi+1] = resAux[0];
			c = resAux[1];

			if (--num == 0) break;

			resAux = new long[2];
			resAux[0] = d[rpi+2];
			resAux[1] = c;
			BigNumber_SmulAdd(resAux, ap.d[api+2], bl, bh);
			d[rpi+2] = resAux[0];
			c = resAux[1];

			if (--num == 0) break;

			resAux = new long[2];
			resAux[0] = d[rpi+3];
			resAux[1] = c;
			BigNumber_SmulAdd(resAux, ap.d[api+3], bl, bh);
			d[rpi+3] = resAux[0];
			c = resAux[1];
			if (--num == 0) break;

			rpi += 4;
			api += 4;

		}

		return c;

	}

  // Eleva a palavra a ao quadrado: r[0] parte baixa, r[1] parte alta
  public void BigNumber_sqr64(long []r, long a) {
    long l, h, m;

    l = a;
    h = a;
    l &= BN_MASK2l;
    h >>= BN_BITS4;
    h &= BN_MASK2l;

    m = (l * h) & BN_MASK2;
    l = (l * l) & BN_MASK2;
    h = (h * h) & BN_MASK2;
    h = (h + ((m & BN_MASK2h1) >> (BN_BITS4-1))) & BN_MASK2;
    m = ((m & BN_MASK2l) << (BN_BITS4+1)) & BN_MASK2;
    l = l + m;
    l &= BN_MASK2;

    if ((l&BN_MASK2)<m) h = h+1;
    h &= BN_MASK2;

    r[0] = l;
    r[1] = h;

  }



  /**
   * Writes the square of a's word k into this's words 2k and 2k+1 for n words. n must be at least
   * 1.
   */
  public void BigNumber_sqr_words(scopuscriptappletJMac a, long n) {
    int rp = 0;
    int ap = 0;
	long [] resAux;

    while (true) {
		resAux = new long[2];
		resAux[0] = d[rp];
		resAux[1] = d[rp+1];
		BigNumber_sqr64(resAux,a.d[ap]);
		d[rp] = resAux[0];
		d[rp+1] = resAux[1];
		if ((n -= 1) == 0) break;

		resAux = new long[2];
		resAux[0] = d[rp+2];
		resAux[1] = d[rp+3];
		BigNumber_sqr64(resAux,a.d[ap+1]);
		d[rp+2] = resAux[0];
		d[rp+3] = resAux[1];
		if ((n -= 1) == 0) break;

		resAux = new long[2];
		resAux[0] = d[rp+4];
		resAux[1] = d[rp+5];
		BigNumber_sqr64(resAux,a.d[ap+2]);
		d[rp+4] = resAux[0];
		d[rp+5] = resAux[1];
		if ((n -= 1) == 0) break;

		resAux = new long[2];
		resAux[0] = d[rp+6];
		resAux[1] = d[rp+7];
		BigNumber_sqr64(resAux,a.d[ap+3]);
		d[rp+6] = resAux[0];
		d[rp+7] = resAux[1];
		if ((n -= 1) == 0) break;

		ap += 4;
		rp += 8;
  	}
 }

	/**
	 * Squares a in three steps: it sums each cross product a[i]*a[j] with i<j into this, doubles
	 * that with lshift1, then adds the word squares built in tmp. With al=3, row one adds a1*a0
	 * and a2*a0 at words 1 and 2 with the carry in word 3, and row two adds a2*a1 at word 3. A
	 * zero input gives top 0 and returns 1.
	 */
	public int BigNumber_SQR(scopuscriptappletJMac a) {
		scopuscriptappletJMac tmp = new scopuscriptappletJMac(0);
		int al = a.top;
		int maxl;
		long r;

		if ( al == 0) {
			top = 0;
			return 1;
		}

		maxl = 2*al+1;

		BigNumber_Clear();
		tmp.BigNumber_Clear();

		BigNumber_Expand((maxl+1)*BN_BITS2);
		tmp.BigNumber_Expand((maxl+1)*BN_BITS2);

		top=maxl;
		neg=a.neg;
		int ap = 0;
		int rp = 0;
		int i, j;

		rp++;
		j=al;

		for ( i = 1; i < al; i++) {
			j--;
			r = a.d[ap++];
			d[rp+j] += BigNumber_mul_add_word(rp, a, ap, j, r);
			rp += 2;
		}

		BigNumber_FixTop();
		BigNumber_lshift1( this);
		tmp.BigNumber_sqr_words( a, a.top);
		tmp.top=al*2+1;
		tmp.BigNumber_FixTop();
		if ( BigNumber_Add(this, tmp) == 0)
			return 0;
		else
			return 1;

	}


	/**
	 * Stores floor(2^(2*nm)/m) in this, where nm is m's bit length, and returns nm+1, or -1 if the
	 * division reports failure. For example, m=5 gives nm=3, 64/5=12, and a return of 4.
	 */
	public int BigNumber_reciprocal(scopuscriptappletJMac m) {
		scopuscriptappletJMac t = new scopuscriptappletJMac(0);
		scopuscriptappletJMac rem = new scopuscriptappletJMac(0);
		scopuscriptappletJMac vo = new scopuscriptappletJMac(0);
		int ret=-1;
		int nm;

		vo.BigNumber_SetWord(1L);
		nm = m.BigNumber_numbits();
		t.BigNumber_lshift(vo,nm*2);
		if(BigNumber_Div(rem,t,m)!=0)
			ret=nm+1;
		return ret;
	}


  /**
   * Schoolbook product: each word of b adds a times that word into this, shifted by the word's
   * position, with the row carry stored at rp+al, a slot no earlier row has written. this must be
   * neither a nor b, because it is cleared first.
   */
  public void BigNumber_mul(scopuscriptappletJMac a, scopuscriptappletJMac b) {
		int i;
		int al = a.top;
		int bl = b.top;
		int max;
		long r;

		if ( (al == 0) || (bl == 0)) {
			top = 0;
			return;
		}

		max = al + bl+1;

		BigNumber_SetWord(0);

		BigNumber_Expand((max+1)*BN_BITS2);

		top = max;
		neg = a.neg ^ b.neg;

		int ap = 0;
		int bp = 0;
		int rp = 0;

		for ( i = 0; i < bl; i++) {
			r = b.d[bp++];
			d[rp + al] = BigNumber_mul_add_word(rp, a, ap, al, r);
			rp++;
		}

		BigNumber_FixTop();
    }


	/**
	 * Barrett-style reduction of x*y modulo m using i and nb from reciprocal. It estimates the
	 * quotient c=((x*y>>(nb-1))*i)>>(nb-1), subtracts c*m, then subtracts m at most three more
	 * times, returning 0 if the result is still not below m. With m=5, i=12, nb=4 and x=y=4:
	 * 16>>3=2, 2*12=24, 24>>3=3, and 16-15=1.
	 */
	public int BigNumber_mod_mul_reciprocal(scopuscriptappletJMac x, scopuscriptappletJMac y, scopuscriptappletJMac m,
							scopuscriptappletJMac i,int nb) {
		scopuscriptappletJMac a = new scopuscriptappletJMac(0);
		scopuscriptappletJMac b = new scopuscriptappletJMac(0);
		scopuscriptappletJMac c = new scopuscriptappletJMac(0);
		scopuscriptappletJMac nd = new scopuscriptappletJMac(0);

		if(x==y) {
			if(a.BigNumber_SQR(x)==0) return(0);
		} else
			a.BigNumber_mul(x,y);
		nd.BigNumber_rshift(a,nb-1);
		b.BigNumber_mul(nd,i);
		c.BigNumber_rshift(b,nb-1);

		b.BigNumber_mul(m,c);
		if(this.BigNumber_Sub(a,b)==0) return(0);

		for(int j=0;;j++) {

			if(this.BigNumber_Cmp(m)<0)
				return(1);
			if(j>2) return(0);
			if(this.BigNumber_Sub(this,m)==0) return(0);
		}
	}

	// resParam[0] recebe a*w + resParam[1]; resParam[1] recebe o carry
	public void BigNumber_SMul( long[] resParam, long a, long bl, long bh){
	    long l,h;

		l=a;h=a;
		l&=BN_MASK2l; h>>=BN_BITS4; h&=BN_MASK2l;

		long [] resAux = new long[2];
		resAux[0] = l;
		resAux[1] = h;
		BigNumber_mul64(resAux,bl,bh);
		l = resAux[0];
		h = resAux[1];

		l=(l+resParam[1])&BN_MASK2;

		if((l&BN_MASK2)<resParam[1]) h=(h+1)&BN_MASK2;

		resParam[1]=h&BN_MASK2;
    	resParam[0]=l&BN_MASK2;

	}


  /**
   * Overwrites r[0..num-1] with a's words times b, chaining the carry, and returns the final carry
   * word. num must be at least 1.
   */
  public long BigNumber_MulWord(long[] r, long[] a, long num, long b){
    long carry=0,bl,bh;
	long [] resAux = new long[2];
	int i = 0;

    bl = (b & BN_MASK2l);
    bh = (b>>BN_BITS4)&BN_MASK2l;

    while(true) {
      resAux[0] = r[i];
      resAux[1] = carry;
      BigNumber_SMul(resAux, a[i], bl, bh);
      r[i] = resAux[0];
      carry = resAux[1];
      num -= 1;
      if(num==0) return(carry);

      resAux[0] = r[i + 1];
      resAux[1] = carry;
      BigNumber_SMul(resAux, a[i + 1], bl, bh);
      r[i + 1] = resAux[0];
      carry = resAux[1];
      num -= 1;
      if(num==0) return(carry);
      resAux[0] = r[i + 2];
      resAux[1] = carry;
      BigNumber_SMul(resAux, a[i + 2], bl, bh);
      r[i + 2] = resAux[0];
      carry = resAux[1];

      num -= 1;
      if(num==0) return(carry);
      resAux[0] = r[i + 3];
      resAux[1] = carry;
      BigNumber_SMul(resAux, a[i + 3], bl, bh);
      r[i + 3] = resAux[0];
      carry = resAux[1];
      num -= 1;
      if(num==0) break;
      i = i + 4;
    }
    return(carry);
  }

	/**
	 * A value with top 0 counts as zero only while d[0] is also zero.
	 */
	public boolean BigNumber_IsZero() {
		if ((top <= 1) && (d[0] == 0L))
			return true;
		else
			return false;
	}

	/**
	 * Compares by sign first, then by word count, then word by word from the most significant.
	 * Both values must be trimmed by FixTop. For negative values the sense is reversed.
	 */
	public int BigNumber_Cmp(scopuscriptappletJMac nm) {
		int i;
		int gt, lt;
		long t1, t2;

		if (neg != nm.neg) {
			if (neg != 0)
				return (-1);
			else
				return (1);
		}

		if (neg == 0) {
			gt = 1;
			lt = -1;
		} else {
			gt = -1;
			lt = 1;
		}

		if (top > nm.top)
			return gt;

		if (top < nm.top)
			return lt;

		for (i = top - 1; i >= 0; i--) {
			t1 = d[i];
			t2 = nm.d[i];
			if (t1 > t2)
				return gt;
			if (t1 < t2)
				return lt;
		}
		return 0;
	}

  // Divide o valor de duas palavras (h:l) por d e retorna o quociente
  public long BigNumber_div64(long h, long l, long d) {
    long t,th,tl,l1,q,ret=0;
    int i;
    int count=2;

    if (d == 0) return(-1L);
    i=BigNumber_numbits_word(d);
    if((i!=BN_BITS2)&&(h>((1L<<i)&BN_MASK2))) return(-1L);

    i=BN_BITS2-i;
    if(h >= d) {
		h=BigNumber_MySub(h,d);
    }

    if(i!=0){
    	d<<=i;
		d&=(BN_MASK2);
		h=((h<<i)|(l>>(BN_BITS2-i)))&BN_MASK2;
		l=(l<<i)&BN_MASK2;
    }
    long dh = ((d&BN_MASK2h) >> BN_BITS4);
    long dl= d&BN_MASK2l;

    while(true) {

      if(((h>>BN_BITS4)==dh))
		q=BN_MASK2l;
      else
      	 q=(h/dh);

      while(true) {
		// Lowers q until q times the divisor's high half, and then q times its low half, fit under
		// the next 16 bits of the dividend.
		t=BigNumber_MySub(h,(q*dh)&BN_MASK2);
		if((t&BN_MASK2h)!=0) break;

		if(((dl*q)&BN_MASK2)<=((((t<<BN_BITS4)&BN_MASK2)+((l&BN_MASK2h)>>BN_BITS4))&BN_MASK2)) break;
		q= BigNumber_MySub(q, 1);
      }
      th=(q*dh)&BN_MASK2;
      tl=(q*dl)&BN_MASK2;
      l1 = (tl >> BN_BITS4);
      tl = (tl << BN_BITS4) & BN_MASK2h;
      th=(th+l1)&BN_MASK2;
      // A borrow from the low word is moved into th. If h is still too small, d is added back and
      // q drops by one.
      if(l<tl) th=(th+1)&BN_MASK2;
      l=BigNumber_MySub(l,tl);
      if(h<th){
		h=(h+d)&BN_MASK2;
		q= BigNumber_MySub(q, 1);
      }
      h=BigNumber_MySub(h,th);

      count--;
      if (count == 0) break;

      ret=(q<<BN_BITS4)&BN_MASK2;
      h=(h<<BN_BITS4);
      h|=((l>>BN_BITS4)&(BN_MASK2l));
      h&=(BN_MASK2);

      l=(l&(BN_MASK2l))<<BN_BITS4;
    }
    ret|=q;
    return(ret);
  }

	/**
	 * Signed addition. Mixed signs are turned into Sub calls after an argument's sign is cleared,
	 * and that sign is restored unless the argument is this. For magnitudes, a is swapped to be
	 * the longer value, words are added with carry, the carry ripples through a's remaining words,
	 * and a carry out of the top appends a word of 1. For example, [0xFFFFFFFF]+[1] gives [0,1]
	 * with top 2.
	 */
	public int BigNumber_Add(scopuscriptappletJMac a, scopuscriptappletJMac b) {
		scopuscriptappletJMac tmp;
		int i;
		long t1;

		if (a.neg != b.neg) {
			if (a.neg != 0) {
				a.neg = 0;
				i = this.BigNumber_Sub(b, a);
				if (a != this) a.neg = 1;
			} else {
				b.neg = 0;
				i = BigNumber_Sub(a, b);
				if (b != this) b.neg = 1;
			}
			return (i);
		}

		if (a.neg != 0) {
             a.neg = 0; b.neg = 0;
			i = BigNumber_Add(a, b);
			if (a != this) a.neg = 1;
			if (b != this) b.neg = 1;
			return (i);
		}

		if (a.top < b.top) {
			tmp = a;
			a = b;
			b = tmp;
		}

		int max = a.top;
		int min = b.top;

		BigNumber_Expand((max+1)*BN_BITS2);

		top = max;
		neg = 0;
		int ap = 0;
		int bp = 0;
		int rp = 0;

        long carry = 0L;
		for ( i = 0; i < min; i++) {
			long t2;
			t1 = a.d[ap++];
			t2 = b.d[bp++];
			// With a carry in, t1+t2+1 passes 32 bits exactly when t2 >= 2^32-1-t1.
			if ( carry != 0L) {
				if ( t2 >= ((~t1) & BN_MASK2))
					carry = 1L;
				else
					carry = 0L;
				t2 = (t1+t2+1L)&BN_MASK2;
			} else {
				t2 = (t1+t2)&BN_MASK2;
				if ( t2 < t1)
					carry = 1L;
				else
					carry = 0L;
			}
			d[rp++] = t2;
		}

		if ( carry!=0L) {
			while ( i < max) {
        		i++;
				t1 = a.d[ap++];
				long t2 = (t1+1L)&BN_MASK2;
				d[rp++]=t2;
				if ( t2 < t1)
					carry = 1L;
				else
					carry = 0L;
				if ( carry == 0L) break;
			}
			if ( (i >= max) && (carry != 0L)) {
				d[rp++]=1L;
				top++;
			}
		}

		for (; i<max; i++)
			d[rp++]=a.d[ap++];

		return(1);
	}

	/**
	 * Magnitude subtraction a-b that requires a >= b. It subtracts word by word with borrow, then
	 * moves the borrow through a's words until one does not wrap. For example, [0,1]-[1] gives
	 * [0xFFFFFFFF,0], which FixTop trims to one word.
	 */
	public void BigNumber_Sub2(scopuscriptappletJMac a, scopuscriptappletJMac b) {
		int i;
		long c, t1;
		long t2;
		int max;
		int min;

		max = a.top;
		min = b.top;
		int ap = 0;
		int rp = 0;
		int bp = 0;
		c = 0;

		for ( i = 0; i < min; i++) {
			t1 = a.d[ap++];
			t2 = b.d[bp++];
			if ( c != 0L) {
				if ( t1 <= t2)
					c = 1L;
				else
					c = 0L;
				// When t2 is 0xFFFFFFFF, t2+1 wraps to 0, which still subtracts 2^32 modulo 2^32,
				// and the borrow stays set because t1<=t2.
				t1 = BigNumber_MySub( t1, (t2 + 1)&BN_MASK2);
			} else {
				if ( t1 < t2)
					c = 1L;
				else
					c = 0L;
				t1 = BigNumber_MySub( t1, t2);
			}

			d[rp++]= t1&BN_MASK2;
		}

		if ( c != 0L) {
			while ( i < max) {
				i++;
				t1 = a.d[ap++];
				t2 = (BigNumber_MySub(t1,1))&BN_MASK2;
				d[rp++]=t2;
				if ( t1 > t2) break;
			}
		}

		for (; i<max; i++)
			d[rp++]=a.d[ap++];

		this.top=max;
		BigNumber_FixTop();

	}

	/**
	 * Signed subtraction through sign flips and calls to Add or Sub. For two nonnegative values it
	 * subtracts the smaller magnitude from the larger and sets neg to 1 when b is the larger.
	 */
	public int BigNumber_Sub(scopuscriptappletJMac a ,scopuscriptappletJMac b) {
		 int i;
		 int max;

		if (a.neg!=0) {
			if (b.neg!=0) {
				b.neg=0; a.neg=0;
				i=this.BigNumber_Sub(b,a);
				if ( a != this) a.neg=1;
				if ( b != this) b.neg=1;
			} else {
				a.neg=0;
				i=this.BigNumber_Add(a,b);
				a.neg=1;
				this.neg=1;
			}
			return(i);
		}
		if (b.neg!=0) {
			b.neg=0;
			i=this.BigNumber_Add(a,b);
			if ( this != b) b.neg=1;
			return(i);
		}

		if ( a.top > b.top) max=a.top;
		else max=b.top;
		this.BigNumber_Expand(max*BN_BITS2);

		if (a.BigNumber_Cmp(b)<0) {
			this.BigNumber_Sub2(b,a);
			this.neg=1;
		} else {
			this.BigNumber_Sub2(a,b);
			this.neg=0;
		}
		return(1);
	}


	// Subtracao modulo 2^32
	public long BigNumber_MySub(long s, long m) {
		if (s < m) {
			return(BN_MASK2 + 1 - m + s);
		} else {
			return(s - m);
		}

	}




	/**
	 * Long division of nonnegative values: the quotient goes into this and the remainder into rem.
	 * It returns 0 without touching either when num is zero. When num < div, the quotient is 0 and
	 * rem copies num. Otherwise, each quotient word is estimated from the top words of a
	 * div_n-word window of the normalized dividend, refined, and confirmed by subtracting q*sdiv
	 * from that window.
	 */
	public int BigNumber_Div(scopuscriptappletJMac rem, scopuscriptappletJMac num,scopuscriptappletJMac div){
	int norm_shift;
	int i;
	int off;
		if(num.BigNumber_IsZero()) return(0);

		if(num.BigNumber_Cmp(div)<0) {
			rem.BigNumber_Copy(num);
			BigNumber_SetWord(0);
			return(1);
		}

		scopuscriptappletJMac tmp = new scopuscriptappletJMac(0);
		scopuscriptappletJMac snum = new scopuscriptappletJMac(0);
		scopuscriptappletJMac sdiv = new scopuscriptappletJMac(0);

		// Shifts div so its top word has bit 31 set, as div64's estimate needs. A 40-bit divisor
		// shifts by 24. num is shifted by one extra word, so the top window starts with headroom.
		norm_shift = (BN_BITS2 - ((div.BigNumber_numbits()) % BN_BITS2));
		sdiv.BigNumber_lshift(div, norm_shift);
		norm_shift+=BN_BITS2;

		snum.BigNumber_lshift(num,norm_shift);

		int div_n = sdiv.top;
		int num_n = snum.top;
		int loop = num_n - div_n;

		scopuscriptappletJMac wnum = new scopuscriptappletJMac(0);

		off = loop;
		wnum.BigNumber_CopyOffSet(snum, off);

		long d0 = sdiv.d[div_n-1];
		long d1 = (div_n == 1) ? 0 : sdiv.d[div_n - 2];

		int wnump = num_n - 1;
		neg = 0;
		top = loop;
		BigNumber_Expand((loop+1)*BN_BITS2);

		int resp = loop - 1;
		long l0, n1, n0, q;
		tmp.BigNumber_Expand((div_n+1)*BN_BITS2);
		// The top window gives a quotient digit of 1 or 0. When it is 0, the quotient has one word
		// fewer.
		if ( wnum.BigNumber_Cmp(sdiv) >= 0) {
			wnum.BigNumber_Sub( wnum, sdiv);
			snum.BigNumber_AtualizaOffSet(wnum, off);
			d[resp] = 1L;
			d[top - 1] = 1L;
		} else
			top--;

		resp--;
		for ( i = 0; i < loop - 1; i++) {
			off--;
			wnum.BigNumber_CopyOffSet( snum, off);
			q = 0;

			n0 = snum.d[wnump];
			n1 = snum.d[wnump-1];

			// The quotient word cannot exceed 0xFFFFFFFF, so equal top words take that cap instead
			// of calling div64.
			if ( n0 == d0)
				q = BN_MASK2;
			else
				q = BigNumber_div64(n0,n1,d0);

			long t1h = n0;
			long t1l = n1;
			long [] res = new long[2];

			// Ajusta o quociente estimado q
			while (true) {
				long t2l = d1 & BN_MASK2l;
				long t2h = (d1 >> BN_BITS4) & BN_MASK2l;
				long ql = q & BN_MASK2l;
				long qh = (q >> BN_BITS4) & BN_MASK2l;
				res[0] = t2l;
				res[1] = t2h;
				BigNumber_mul64(res, ql, qh);
				t2l = res[0];
				t2h = res[1];

				long t3t = d0 & BN_MASK2l;
				long t3h = (d0 >> BN_BITS4) & BN_MASK2l;
				res[0] = t3t;
				res[1] = t3h;
				BigNumber_mul64(res, ql, qh);
				t3t = res[0];
				t3h = res[1];

				long t3l = BigNumber_MySub( t1l, t3t);
				if (t3l > t1l)
					t3h = (t3h+1)&BN_MASK2;

				t3h = BigNumber_MySub( t1h, t3h);

				// q is kept once q*(d0:d1) no longer exceeds the top three words of the window.
				// That holds when the partial remainder already has a nonzero high word, or when
				// q*d1 fits under it and the next word. Otherwise q is lowered by one and tested
				// again.
				if ((t3h != 0L) || (t2h < t3l) || ((t2h == t3l) && (t2l <= snum.d[wnump-2]))) {
					l0 = BigNumber_MulWord(tmp.d, sdiv.d, div_n, q);
					if (l0!=0)
						tmp.d[div_n] = l0;
					else
						tmp.d[div_n] = 0L;
					int j;
					// Finds the used length of q*sdiv by skipping zero words from the top.
					for (j = div_n+1; (j>0) && (tmp.d[j-1]==0L); j--);

					tmp.top=j;
					j=wnum.top;
					wnum.BigNumber_Sub(wnum,tmp);
					// snum's length follows the window's change in word count before the window is
					// written back.
					snum.top=snum.top+wnum.top-j;
					snum.BigNumber_AtualizaOffSet(wnum, off);
					// A negative window means q was one too large, so sdiv is added back once and
					// q is lowered.
					if (wnum.neg != 0) {
						q = q - 1L;
						j=wnum.top;
						wnum.BigNumber_Add(wnum,sdiv);
						snum.top = snum.top+wnum.top-j;
						snum.BigNumber_AtualizaOffSet(wnum, off);
					}
					d[resp--] = q;
					wnump--;
					break;
				}
				q = BigNumber_MySub(q, 1);
			}
		}

		// Resto da divisao
		rem.BigNumber_rshift(snum,norm_shift);

		return(1);

	}

	/**
	 * Bit n is bit n%32 of word n/32; for example, n=33 tests bit 1 of word 1. Bits at or beyond
	 * top read as clear.
	 */
	public boolean BigNumber_is_bit_set( int n) {
		int i, j;

		i = n / BN_BITS2;
		j = n % BN_BITS2;
		if ( top <= i) return false;

		if ((d[i] & (1L << j)&BN_MASK2) != 0)
			return true;
		else
			return false;
	}



	/**
	 * Computes a^p mod m by scanning p's bits from lowest to highest. v starts as a mod m and is
	 * squared at each step, and the result takes v when bit 0 is set (1 otherwise) and is
	 * multiplied by v whenever a bit is set. For example, with p=5 the result is a, v becomes a^2
	 * and then a^4, and bit 2 gives a*a^4. It returns 0 on failure, 1 otherwise.
	 */
	public int BigNumber_ModExp(scopuscriptappletJMac a, scopuscriptappletJMac p, scopuscriptappletJMac m) {
		scopuscriptappletJMac v = new scopuscriptappletJMac(0);
		scopuscriptappletJMac dl = new scopuscriptappletJMac(0);

		int bits;
		int nb;
		scopuscriptappletJMac aux = new scopuscriptappletJMac(0);
		if (aux.BigNumber_Div(v,a,m) == 0)
			return 0;
		else {

			bits = p.BigNumber_numbits();

			if ((p.d[0]&1)!=0)  
				this.BigNumber_Copy(v);
			else
				this.BigNumber_SetWord(1);

			// The reciprocal is computed once and reused by every modular product in the loop.
			nb=dl.BigNumber_reciprocal(m);
			if(nb==-1) return(0);

			for ( int i = 1; i < bits; i++) {
				if ( v.BigNumber_mod_mul_reciprocal( v, v, m, dl, nb) == 0) return 0;
				if ( p.BigNumber_is_bit_set( i)) {
					if ( this.BigNumber_mod_mul_reciprocal( this, v, m, dl,nb) == 0) return 0;
				}
		  	}
		}
		return 1;
	}

	/**
	 * Reads bytes big-endian, four per word, filling from the top word down; m counts the bytes
	 * still owed to the top partial word. For example, the five bytes 0x12,0x34,0x56,0x78,0x9A
	 * give d[1]=0x12 and d[0]=0x3456789A. Entries are ORed in unmasked, so each must be 0 to 255.
	 * Zero bytes give top 0.
	 */
	public void BigNumber_bin2bn(short[] s,int bytes) {
		int i, m;
		int n;
		long l = 0;

		n = bytes;
		if (n == 0) {
			top=0;
			return;
		}

		// A 128-byte input needs 1040 bits, which fits in the default 37 words, so no growth
		// occurs.
		BigNumber_Expand((n+2)*8);

		int ind = 0;
		i = ((n-1)/BN_BYTES)+1;

		m = ((n-1)%(BN_BYTES));
		top = i;

		while (n-- > 0) {
			l = ((l << 8L)|s[ind++])&BN_MASK2;
			if (m-- == 0) {
				d[--i] = l;
				l = 0;
				m = BN_BYTES-1;
			}
		}
		BigNumber_FixTop();
	}


	/**
	 * Writes numbytes bytes, most significant first, into s from index 0 and returns that count.
	 * For example, 0x0102 gives 1 then 2. Zero writes nothing and returns 0, and s must hold the
	 * count.
	 */
	public int BigNumber_bn2bin(short[] s) {
		int i, j, n;
		long w;

		i=(n=BigNumber_numbytes());
		int ind = 0;
		while(i-- > 0) {
			w=d[(i)/BN_BYTES];
			j=(8*(i%(BN_BYTES)));
			short aux = (short)((w >> j) & 0x0FF);
			s[ind++] = aux;
		}
		return(n);
	}
}
