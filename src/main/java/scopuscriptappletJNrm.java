/*
 * Encrypts a short text string under a fixed RSA public key and returns the ciphertext as Base64,
 * with one class serving both as the applet and as the multi-word integer type that does the
 * arithmetic. init builds a cipher instance from the stored modulus and exponent. cript copies the
 * string's characters into a byte block, and KeyPb_Enc wraps that block in random padding and
 * raises it to the exponent modulo the modulus through BigNumber_ModExp. Elapsed time since init
 * and every mouse move are fed as seeds to the padding's random source. A big number keeps 32-bit
 * words least significant first, with top counting the words in use and neg as a sign flag;
 * arithmetic methods such as Add, Sub, mul, Div and ModExp write their result into the receiver.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.util.Date;
import java.util.Random;
import java.security.SecureRandom;

import netscape.javascript.JSObject;

public class scopuscriptappletJNrm extends Applet
{
	 public int Existe = 555;

   String strId = "Versao: Portal Admin";
   
   // RSA public modulus (128 bytes, big-endian) of the deployment key
   short piPubModulus[] =
   {0xae,0x73,0x7d,0x32,0xe3,0xac,0x1a,0x6d,0x80,0x9f,0x0e,0x35,0x25,0x94,0x7f,0xda,
   0xf3,0x69,0xa7,0x43,0xdd,0xf5,0x01,0x47,0xd4,0xf2,0x35,0x82,0xa4,0x5f,0x22,0xb9,
   0x39,0xb3,0xc3,0x08,0x40,0xb5,0xb9,0xfb,0x83,0x63,0xfe,0x18,0x81,0x86,0xc2,0xd7,
   0x4d,0xe6,0x95,0xf9,0x35,0x97,0x99,0x1b,0xc8,0x4b,0x7c,0xda,0xe1,0x6c,0xb6,0xb9,
   0x9b,0xaf,0xc3,0x17,0x38,0x7f,0xba,0x4c,0xb6,0x90,0x34,0x15,0xcf,0x1b,0x61,0xde,
   0x40,0x63,0xe2,0xea,0x09,0xf1,0xc6,0x38,0x61,0x19,0x0f,0xa6,0xad,0xb6,0x40,0x8e,
   0xd5,0x74,0xab,0xb6,0xaa,0x9b,0x1a,0xec,0xa1,0xae,0x50,0xc4,0xd4,0xdb,0xdb,0x82,
   0xd1,0x0f,0x5f,0xdc,0x40,0x65,0x70,0x34,0xa9,0xeb,0xdd,0x7b,0x68,0xc7,0xfd,0x35};
   
   
   /**
    * Public exponent as big-endian bytes; init passes it with a length of 3, together with the
    * 128-byte modulus, to the four-argument constructor.
    */
   short piPubExponent[] =
   {0x01,0x00,0x01};
   
   /**
    * Instance holding N, E and the random source, built in init and used by cript and mouseMove;
    * it stays null if its construction throws.
    */
   scopuscriptappletJNrm cifrador;
   /**
    * Milliseconds at init; cript subtracts it from the current time to get a seed.
    */
   private long lInic;
   
   private Random rd;
   /**
    * Modulus and exponent as big numbers, filled only by the four-argument constructor.
    */
   public scopuscriptappletJNrm N;
   public scopuscriptappletJNrm E;

   /**
    * Word width 32 bits and half-word 16 bits; the masks select a whole word, its low or high
    * half, the high half plus bit 15, and the top bit.
    */
   public static final int BN_BITS2 = 32;
   public static final int BN_BITS4 = 16;
   public static final long BN_MASK2 = 0xffffffffL;
   public static final long BN_MASK2l = 0xffffL;
   public static final long BN_MASK2h = 0xffff0000L;
   public static final long BN_MASK2h1 = 0xffff8000L;
   public static final long BN_TBIT = 0x80000000L;
   public static final int BN_BYTES = 4;

   /**
    * Words of the value, least significant first, each held in the low 32 bits of a long; top is
    * the count of words in use, max the capacity in words, neg is 1 for negative.
    */
   public long[] d;
   public int top;
   public int max;
   public int neg;
   
   
   public void init() 
   {  // initialize to the background colour
     Date dtNow = new Date();
     lInic = dtNow.getTime();
    
     try
     {
     	// If building the key fails, init returns here, so the background colour is never set.
     	cifrador = new scopuscriptappletJNrm(piPubModulus,128,piPubExponent,3);
     }
     catch(Exception e)
     {
	showStatus("Erro no processamento de dados.");
        return;
     }

     // All three colour parameters must be present; Integer.parseInt throws on non-numeric text
     // and Color rejects components outside 0 to 255.
     String strRed = getParameter("R");
     String strGreen = getParameter("G");
     String strBlue = getParameter("B");
     if (strRed != null && strGreen != null && strBlue != null)
     {
       int Vermelho = Integer.parseInt(strRed);
       int Verde = Integer.parseInt(strGreen);
       int Azul = Integer.parseInt(strBlue);
       this.setBackground(new java.awt.Color(Vermelho,Verde,Azul));
     }
     else setBackground(new Color(255, 255, 206));
   }

   public void start() 
   {
      try
      {
      	// Calls the page's JavaScript function Started with no arguments; any failure is shown in
      	// the status bar and printed.
      	JSObject win = JSObject.getWindow(this);
      	win.call("Started", null);
      }
      catch(Exception e)
      {
      	String strErro;
  	
      	strErro = "err: " + e.toString();
      	showStatus(strErro);
      	System.out.print(strErro);
      }		
   }

  public scopuscriptappletJNrm()
  {
  }

  /**
   * Standard Base64 alphabet, indexed by 6-bit values 0 to 63.
   */
  private static final char codes[] = {
    'A','B','C','D','E','F','G','H',
    'I','J','K','L','M','N','O','P',
    'Q','R','S','T','U','V','W','X',
    'Y','Z','a','b','c','d','e','f',
    'g','h','i','j','k','l','m','n',
    'o','p','q','r','s','t','u','v',
    'w','x','y','z','0','1','2','3',
    '4','5','6','7','8','9','+','/'
  };

  
  /**
   * Takes iLen values from siIn, each treated as one byte 0 to 255, three at a time; each group
   * gives four characters, and a short last group is padded with '='. Example: 4 bytes give 4
   * characters plus 2 characters and "==", 8 in all; iLen of 0 or less gives "".
   */
  private String Base64Encode(short[] siIn, int iLen)
  {
    short[] siAux = new short[3];
    String strSaida;
    strSaida = "";
    int iByteIn = 0;
    // The outer step is iByteIn as left by the inner loop, so each pass advances by the bytes just
    // consumed.
    for (int iConta = 0 ; iConta < iLen ; iConta = iConta + iByteIn)
    {
    	for (iByteIn=0 ; iByteIn < 3 && iConta + iByteIn < iLen ; iByteIn++)
      {
       	siAux[iByteIn] = siIn[iConta + iByteIn];
      }
      switch(iByteIn) 
      {
       case 3:
         // Example: bytes 0x4D 0x61 0x6E give indices 19, 22, 5 and 46, so "TWFu".
         strSaida +=(codes[(siAux[0] >> 2) & 63]);
         strSaida += codes[((siAux[0] & 3) << 4) + ((siAux[1] & 240) >> 4)];
         strSaida += codes[((siAux[1] & 15) << 2) + ((siAux[2] & 192) >> 6)];
         strSaida += codes[siAux[2] & 63];
         break;
       case 2:
         strSaida += codes[(siAux[0] >> 2) & 63];
         strSaida += codes[((siAux[0] & 3) << 4) + ((siAux[1] & 240) >> 4)];
         strSaida += codes[(siAux[1] & 15) << 2];
         strSaida += "=";
         break;
       case 1:
         strSaida += codes[(siAux[0] >> 2) & 63];
         strSaida += codes[(siAux[0] & 3) << 4];
         strSaida += "==";
	 break;
     }
   } 
   return strSaida;
  }
  
  /**
   * Copies each character into b as one byte and writes a terminating zero after the last. Returns
   * false if any character is above 0xff, or if the string plus terminator overflows b, which
   * throws and is caught; with cript's 64-slot array, up to 63 characters fit.
   */
  private boolean processaBloco(String Tudo, short[] b)
  {
    int Contador;
    try
    {
      for(Contador=0;Contador < Tudo.length();Contador++)
      {
        // each character fills one byte of the block
        if (Tudo.charAt(Contador) > 0xff) return(false);
        b[Contador] = (short) Tudo.charAt(Contador);
      }
      b[Contador] = 0;
      return(true);
    }
    catch(Exception e)
    {
         return(false);
    }	
  }
  
  public String cript(String strIn)
  {
   	short d[] = new short[64];
   	short saida[] = new short[128];
   	String strResp;
   	String TDepura;
   	
   	Date dtNow = new Date();
   	// Reseeds before every encryption with the milliseconds since init.
   	cifrador.KeyPb_Randomize(dtNow.getTime() - lInic);
   	
   	try
   	{
   		// Null or empty input returns "" without encrypting.
   		if (strIn != null && strIn.compareTo("") != 0)
   		{
   		  if( ! processaBloco(strIn,d))
   		  {
   		    showStatus("Erro nos dados.");
   		    return("");
   		  }
   		  // Length plus one so the terminating zero is encrypted too. A result of -1 (too long) or
   		  // 0 (arithmetic failure) makes Base64Encode's loop skip, so "" is returned.
   		  int ires = cifrador.KeyPb_Enc(d,saida,strIn.length()+1);
   		  strResp = Base64Encode(saida,ires);
   		  
   		  return(strResp);
   		}
   	}
    catch(Exception e)
    {
   	  // On an exception the caller gets "err: " and the exception text, not "".
   	  TDepura = "err: " + e.toString();
	  showStatus("Erro no processamento de dados.");
      return(TDepura);
    }
    return("");
  }

public void paint(Graphics g)
{
}

   public boolean mouseMove(Event evt, int x, int y)
   {
       // Each mouse move feeds the sum of the pointer coordinates as a seed.
       cifrador.KeyPb_Randomize(x+y);
       return true;
   }

 /**
  * Reads nn big-endian bytes of n as the modulus and ne bytes of e as the exponent.
  */
 public scopuscriptappletJNrm(short[] n,int nn,short[] e,int ne) 
  {
    N = new scopuscriptappletJNrm(0);
    N.BigNumber_bin2bn(n,nn);
    E = new scopuscriptappletJNrm(0);
    E.BigNumber_bin2bn(e,ne);

    rd = new SecureRandom();
    // the first value makes the generator seed itself; later seeds only add to it
    rd.nextInt();
  }
		
  public int KeyPb_Enc(short[] in,short[] out,int ni)
  {
    int num=0;
    scopuscriptappletJNrm f,ret;
    int i,j,aux;

    f = new scopuscriptappletJNrm(0);
    ret = new scopuscriptappletJNrm(0);	
		
    // num is the modulus length in bytes; the data must leave at least 11 bytes for the padding
    // header, separator and random filler.
    num = N.BigNumber_numbytes();
    if (ni > (num - 11)) return(-1);
    // PKCS#1 v1.5 block type 2: 00 02 <non-zero random bytes> 00 <data>
    short buf[] = new short[num];
    int p=0;
    buf[p++] = 0;
    buf[p++] = 2;
    // Random byte count is num minus the 00 02 header, the 00 separator and the data. Example: num
    // 128, ni 6 gives 119 random bytes, and 2 + 119 + 1 + 6 = 128.
    j = num -3 - ni;
    for (i = 0; i < j; i++)
    {
      // A zero byte would be read as the separator, so values with a zero low byte are drawn
      // again.
      do
      {
      	aux = rd.nextInt();
      }
      while((aux & 0xff) == 0);
      // Negating a value whose low byte is non-zero leaves a low byte of 256 minus it, also
      // non-zero, so every stored byte is 1 to 255.
      if (aux < 0) aux *= -1;
      aux &= 0xff;
		  buf[p] = (short) aux;
      p++;
    }
    buf[p++] = 0;
    
    for (i = 0; i < ni; i++)
    {
    	buf[p+i] = in[i];
    }
    // The leading zero byte makes f less than 256 to the power num minus 1, so f is below N, whose
    // length is num bytes.
    f.BigNumber_bin2bn(buf,num);
    if (ret.BigNumber_ModExp(f, E, N) == 0)
    {
    	return(0);
    }
	// bn2bin writes the minimal big-endian bytes, so i is below num when the result has leading
	// zero bytes.
	i = ret.BigNumber_bn2bin(out);
    // Right-aligns the bytes in the 128 slots. Example: i 126 moves out[0..125] to out[2..127],
    // and with num 128 the loop below zeroes out[0] and out[1].
    if (i < 128)
    {
       int deslocamento = 128 - i;
	   
       for(int a = 127;a >= deslocamento;a--)
       {
	  out[a] = out[a-deslocamento];
       }
    }
    for (int k = 0; k < (num - i); k++)
    {
    	out[k] = 0;
    }
    return(num);
  }
		
  public void KeyPb_Randomize(long lSeed)
  {
    rd.setSeed(lSeed);
  } 

  /**
   * Two hex digits per value, each expected in 0 to 255; example: 10 gives "0a".
   */
  public String KeyPb_String(short[] a,int ni)
  {
    int i,c;
    String res = "";
    for (i = 0; i < ni; i++)
    {
      c = a[i];
      if (c < 16) res += "0";  		
      res += Integer.toString(c,16);
    }
    return res;
 }


  /**
   * The argument only selects this constructor; it allocates 38 words with capacity 37 and value
   * zero.
   */
  public scopuscriptappletJNrm(int idummy) 
  {
    d = new long[37+1];
    top = 0;
    max = 37;
    neg = 0;
  }
	
  /**
   * Bit length of a value up to 0xff; 0 and 1 return themselves. Example: 0x05 passes the 0x03
   * test and gives 3.
   */
  public int BigNumber_numbits_wordaux(long l)
  {
    if(l > 0x7f) return(8);
    if(l > 0x3f) return(7);
    if(l > 0x1f) return(6);
    if(l > 0x0f) return(5);
    if(l > 0x07) return(4);
    if(l > 0x03) return(3);
    if(l > 0x01) return(2);
    return((int)l);
  }

  /**
   * Picks the highest non-zero byte, takes its bit length and adds its bit offset. Example:
   * 0x12345 has bits above 16 but not above 24, so wordaux(1) plus 16 gives 17.
   */
  public int BigNumber_numbits_word(long l)
  {
    int ret;

    if(0 != (l&~0xffffL))
    {
      if(0 != (l&~0xffffffL))
	ret = BigNumber_numbits_wordaux(l>>24)+24;
      else	ret = BigNumber_numbits_wordaux(l>>16)+16;
    }
    else 
    { if(0 != (l&0x0000ff00L)) ret = BigNumber_numbits_wordaux(l>>8)+8;
    else	ret = BigNumber_numbits_wordaux(l);
    }
    return(ret);
  }
	
  /**
   * Bit length as 32 per word below the top one plus the top word's bit length; relies on FixTop
   * leaving a non-zero top word.
   */
  public int BigNumber_numbits()
  {
    int i,ret;
    long l;

    if (top == 0) return(0);
    l = d[top-1];
    i = ((top - 1) * BN_BITS2);
    if (l == 0L) return(0);
    ret = i + BigNumber_numbits_word(l);
    return(ret);
  }
	
  /**
   * Rounds bits up to whole bytes; 1024 bits give 128, 1025 give 129.
   */
  public int BigNumber_numbytes()
  {
    return((BigNumber_numbits() + 7)/8);
  }

  /**
   * Reallocates d with twice the word count bits needs, plus one; example: 1300 bits need 41
   * words, so max becomes 82.
   */
  public void BigNumber_Expand2(int  bits)
  {
    long[] n;
    int i;
    int TamNovo;
    int b;

    while (bits > max * BN_BITS2)
    {
      b = (bits + BN_BITS2 - 1) / BN_BITS2;
      TamNovo = b*2;
      n = new long[TamNovo+1];
      for(i=max;i<(TamNovo+1)-max;i++) n[i] = 0L;
      d = n;
      max = TamNovo;
    }
  }

  public void  BigNumber_Clear()
  {
    int i = 0;
    for(i=0;i<max;i++) d[i] = 0;
    top = 0;
    neg = 0;
  }

  /**
   * Grows only when the whole words in bits exceed max; the default capacity of 37 words covers
   * 1184 bits.
   */
  public void BigNumber_Expand(int bits)
  {
    if ((bits/BN_BITS2) > max) BigNumber_Expand2(bits);
  }

  public void BigNumber_Copy(scopuscriptappletJNrm f)
  {
    int i = 0;

    // Copies f's words and sign; top and neg follow f.
    BigNumber_Expand(f.top * BN_BITS2);
    for (i = 0; i < f.top; i++) d[i] = f.d[i];
    for (i = f.top; i < max - f.top; i++) d[i] = 0;
    top = f.top;
    neg = f.neg;
  }

  /**
   * Copies f's words from index Offset up to f.top into this from index 0, so this becomes f
   * shifted right by Offset words; Div uses it as a window on the top of its shifted numerator.
   */
  public void BigNumber_CopyOffSet(scopuscriptappletJNrm f,int Offset)
  {
    int i=0;

    BigNumber_Expand(f.max * BN_BITS2);
    for(i=Offset;i < f.top;i++) d[i-Offset] = f.d[i];
    top = i-Offset;
    for(i=f.top;i < max - top;i++) d[i] = 0;
  }

  /**
   * Writes f's words back into this starting at word Offset, stopping once the index would pass
   * top; Div uses it to return an updated window to the numerator.
   */
  public void BigNumber_AtualizaOffSet(scopuscriptappletJNrm f,int Offset)
  {
    int i=0;

    for(i=0;i < f.top;i++)
    {
      if(top >= i+Offset) d[i+Offset] = f.d[i];
      else break;
    }
  }

  /**
   * Sets the value to the single word w; zero gives top 0.
   */
  public void BigNumber_SetWord(long w)
  {
    int i=0;
    BigNumber_Expand(BN_BITS2);
    neg=0;
    top=0;
    for(i=0;i<max;i++) d[i]=0;
    d[0]= w;
    if (d[0] != 0) top = 1;

  }

  /**
   * Drops leading zero words so the top word is non-zero, as numbits and Cmp need; a zero value
   * ends with top 0.
   */
  public void BigNumber_FixTop()
  {
    int i;

    i = top - 1;
    while ((top > 0) && (d[i--] == 0))
      top--;
  
  }

  /**
   * Doubles a into this; each word takes the top bit of the word below as its new low bit, and a
   * final carry adds a word. Each word is read before its slot is written, so this may be a.
   */
  void BigNumber_lshift1(scopuscriptappletJNrm a)
  {
    long i=0,t=0,c=0;
    int rp=0,ap=0;
   
    if (this != a)
    {
      neg = a.neg;
      BigNumber_Expand((a.top+1) * BN_BITS2);
      top = a.top;
    }
    else BigNumber_Expand((a.top + 1) * BN_BITS2);

    c = 0;
    for (i = 0; i < a.top; i++)
    {
      t = a.d[ap++];
      d[rp++] = ((t << 1) | c)&BN_MASK2;
      if( (t & BN_TBIT) != 0) c = 1;
      else c=0;

    }
    if(c != 0)
    {
	  d[rp] = 1;
	  top++;
    }

    
  }

  /**
   * Sets this to a shifted left n bits: nw whole words and lb bits within a word. Example: n 40
   * gives nw 1 and lb 8, each word's top 8 bits moving to the next word up.
   */
  public void BigNumber_lshift(scopuscriptappletJNrm a, int n)
  {
    int i=0;
    int nw,lb,rb;
    long l;

    neg = a.neg;
    BigNumber_Expand(a.top * BN_BITS2 + n);
    nw = n/BN_BITS2;
    lb = n % BN_BITS2;
    rb = BN_BITS2 - lb;
    // The word above the result is zeroed first because the loop ORs carried bits into it; the
    // loop runs from the top down so each slot is written before lower words OR into it.
    d[a.top+nw] = 0;
    if(lb == 0)
      for(i=a.top-1;i>=0;i--) d[nw+i]=a.d[i];
    else
    for(i=a.top-1;i>=0;i--)
    {
      l = a.d[i];
      d[nw+i+1] |= l>>rb;
      d[nw+i] = (l<<lb)&BN_MASK2;
    }
    for(i=0;i<nw;i++) d[i]=0;
    top = a.top+nw+1;
    BigNumber_FixTop();
  }

  /**
   * Sets this to a shifted right n bits; example: n 33 gives nw 1 and rb 1, each output word
   * taking the next word's low bit as its top bit. A shift of more than a's words gives zero.
   */
  public void BigNumber_rshift(scopuscriptappletJNrm a, int n)
  {
    int i=0,j,nw,lb,rb;
    int t,f;
    long l=0;

    neg = a.neg;
    nw = n/BN_BITS2;
    rb = n%BN_BITS2;
    lb = (BN_BITS2 - rb);

    if(nw > a.top){ BigNumber_SetWord(0); return;}
    BigNumber_Expand((a.top-(nw)+1)*BN_BITS2);

    f = nw;
    t = 0;
    j = a.top - nw;
    top = j;
    if(rb == 0)
    {
      for(i=j+1;i>0;i--) d[t++] = a.d[f++];
    }
    else
    {
      l = a.d[f++];
      for(i=0;i<j;i++)
      {
        d[t] = (l>>rb)&BN_MASK2; 
        l = a.d[f++]; 
        d[t++] |= (l<<lb)&BN_MASK2;   
      }
    }

    d[t] = 0;
    BigNumber_FixTop();
  }

  /**
   * Multiplies the 32-bit value held as halves res[0] (low) and res[1] (high) by the multiplier
   * halves bl and bh, and returns the 64-bit product as low word res[0] and high word res[1].
   */
  public void BigNumber_mul64(long[] res,long bl,long bh)
  {
    long t1,t2,t3,t4;

    t1 = res[0];
    t4 = res[1];
    t3 = bh * t1&BN_MASK2;
    t1 = bl * t1&BN_MASK2;
    t2 = bl * t4&BN_MASK2;
    t4 = bh * t4&BN_MASK2;
    t3 = (t3 + t2)&BN_MASK2;
    // A wrap of the cross-term sum is worth 2 to the power 48, which is 0x10000 in the high word.
    if((t3&BN_MASK2) < t2) t4 = (t4 + 0x10000L)&BN_MASK2;
    t4 = (t4 + ((t3>>BN_BITS4)&BN_MASK2l))&BN_MASK2;
    t2 = ((t3&BN_MASK2l)<<BN_BITS4);
    t1 = (t1 + t2)&BN_MASK2;
    if((t1&BN_MASK2) < t2) t4 = (t4 + 1)&BN_MASK2;
    res[0] = t1;
    res[1] = t4;
  }

  /**
   * Computes a times the word (bh, bl) plus the carry in res[1] plus the existing word in res[0];
   * returns the low word in res[0] and the new carry in res[1]. The total is at most 2 to the 64
   * minus 1, so two words always hold it.
   */
  public void BigNumber_SmulAdd(long[] res,long a,long bl,long bh)
  {
    long c;
    long l,h;
    long[] aux = new long[2];

    l = a&BN_MASK2l;
    h = (a>>BN_BITS4)&BN_MASK2l;
    aux[0] = l;
    aux[1] = h;
    BigNumber_mul64(aux,bl,bh);
    l = aux[0];
    h = aux[1];
    c = (l+res[1])&BN_MASK2;
    if((c&BN_MASK2) < res[1]) h = (h+1)&BN_MASK2;
    res[1] = res[0];
    c = (c+res[1])&BN_MASK2;
    if((c&BN_MASK2) < res[1]) h = (h+1)&BN_MASK2;
    res[1] = h&BN_MASK2;
    res[0] = c&BN_MASK2;
  }

  /**
   * Adds ap's words from api, times w, into this's words from rpi over num words and returns the
   * carry word; the loop is unrolled by four and expects num of at least 1.
   */
  public long BigNumber_mul_add_word(int rpi,scopuscriptappletJNrm ap,int api,int num,long w)
  {
    long c = 0;
    long bl,bh;
    long[] aux = new long[2];

    bl = w&BN_MASK2l;
    bh = (w >> BN_BITS4)&BN_MASK2l;

    while(true)
    {
      aux[0] = d[rpi];
      aux[1] = c;
      BigNumber_SmulAdd(aux,ap.d[api],bl,bh);
      d[rpi] = aux[0];
      c = aux[1];
      if(--num==0) return(c);
      aux[0] = d[rpi+1];
      aux[1] = c;
      BigNumber_SmulAdd(aux,ap.d[api+1],bl,bh);
      d[rpi+1] = aux[0];
      c = aux[1];
      if(--num==0) return(c);
      aux[0] = d[rpi+2];
      aux[1] = c;
      BigNumber_SmulAdd(aux,ap.d[api+2],bl,bh);
      d[rpi+2] = aux[0];
      c = aux[1];
      if(--num==0) return(c);
      aux[0] = d[rpi+3];
      aux[1] = c;
      BigNumber_SmulAdd(aux,ap.d[api+3],bl,bh);
      d[rpi+3] = aux[0];
      c = aux[1];
      if(--num==0) break;
      rpi +=4;
      api +=4;
    }
    return(c);
  }

  /**
   * Squares the 32-bit word in and writes the low and high words to res; the cross term l times h
   * occurs twice, so it is added shifted by 17 bits, its top bits (from bit 15) going into the
   * high word.
   */
  public void BigNumber_sqr64(long[] res,long in)
  {
    long l,h,m;

    h = in;
    l = h&BN_MASK2l;
    h = (h >> BN_BITS4)&BN_MASK2l;
    m = (l*h)&BN_MASK2;
    l = (l*l)&BN_MASK2;
    h = (h*h)&BN_MASK2;
    h = (h + ((m&BN_MASK2h1)>>15))&BN_MASK2;
    m = ((m&BN_MASK2l) << 17)&BN_MASK2;
    l = (l+m)&BN_MASK2;
    if((l&BN_MASK2) < m) h = (h+1)&BN_MASK2;
    res[0] = l;
    res[1] = h;
  }

  /**
   * For each of n words of a, writes its square into the word pair 2k and 2k plus 1 of this.
   */
  public void BigNumber_sqr_words(scopuscriptappletJNrm a,long n)
  {
     long[] aux = new long[2];

     int r = 0;
     int p = 0;
     while(true)
     {
       aux[0] = d[r];
       aux[1] = d[r+1];
       BigNumber_sqr64(aux,a.d[p]);
       d[r] = aux[0];
       d[r+1] = aux[1];
       if(--n==0L) return;
       aux[0] = d[r+2];
       aux[1] = d[r+3];
       BigNumber_sqr64(aux,a.d[p+1]);
       d[r+2] = aux[0];
       d[r+3] = aux[1];
       if(--n==0L) return;
       aux[0] = d[r+4];
       aux[1] = d[r+5];
       BigNumber_sqr64(aux,a.d[p+2]);
       d[r+4] = aux[0];
       d[r+5] = aux[1];
       if(--n==0L) return;
       aux[0] = d[r+6];
       aux[1] = d[r+7];
       BigNumber_sqr64(aux,a.d[p+3]);
       d[r+6] = aux[0];
       d[r+7] = aux[1];
       if(--n==0L) return;
       p += 4;
       r += 8;
     } 

  }

  /**
   * Squares a: sums the cross products of distinct words, doubles them with lshift1, then adds the
   * words' own squares held in tmp. The local max is the product's word count, not the capacity
   * field.
   */
  public int  BigNumber_SQR(scopuscriptappletJNrm a)
  {
    int max,al;
    scopuscriptappletJNrm tmp = new scopuscriptappletJNrm(0);
    int i,j,ap=0,rp=0;

    al = a.top;
    if (al == 0)
    {
	top = 0;
	return 1;
    }
    max = (al + al + 1);
    
    BigNumber_Clear();
    tmp.BigNumber_Clear();

    BigNumber_Expand((max + 1) * BN_BITS2);
    tmp.BigNumber_Expand((max + 1) * BN_BITS2);
    
    top = max;
    neg = a.neg;
   
   
    long r;
    j = al;
    rp++;
    // Row i adds a's words above index i minus 1, times word i minus 1, starting at word 2i minus
    // 1, its carry landing just above the row. Example: with 2 words, the only cross term, word 0
    // times word 1, lands at word 1.
    for(i=1;i<al;i++)
    {
      j--;
      r = a.d[ap++];
      d[rp+j] += BigNumber_mul_add_word(rp, a, ap,j, r);
      rp+= 2;
    }
    BigNumber_FixTop();
    BigNumber_lshift1(this);
    
    tmp.BigNumber_sqr_words(a,a.top);
    
    tmp.top = (al+al+1);
    tmp.BigNumber_FixTop();
    if(BigNumber_Add(this, tmp) == 0) return(0);
    return(1);
  } 
  
  /**
   * Sets this to 2 to the power twice m's bit length, divided by m, and returns that bit length
   * plus one, or -1 if division fails; ModExp computes it once for the modular reductions.
   */
  public int BigNumber_reciprocal(scopuscriptappletJNrm m)
  {
    int ret = -1, nm;
    scopuscriptappletJNrm t = new scopuscriptappletJNrm(0);
    scopuscriptappletJNrm rem = new scopuscriptappletJNrm(0);
    scopuscriptappletJNrm vo = new scopuscriptappletJNrm(0);
    vo.BigNumber_SetWord(1);
    nm = m.BigNumber_numbits();
	
    t.BigNumber_lshift(vo,nm * 2);
    
    if(BigNumber_Div(rem, t, m) != 0) ret = nm + 1;
    return(ret);

  }
  
  /**
   * Row-by-row multiply: for each word of b, adds a times it at offset i and stores the row's
   * carry just above. The local max is the product's word count.
   */
  public void BigNumber_mul(scopuscriptappletJNrm a,scopuscriptappletJNrm b)
  {
     int al,bl,i;
     int rp,ap,bp;
     int max;

    al = a.top;
    bl = b.top;
    if ((al == 0) || (bl == 0)) 
    {
      top = 0;
      return ; 
    }
    max = (al + bl + 1);
    BigNumber_SetWord(0);
    BigNumber_Expand((max + 1) * BN_BITS2);
    top = max;
    neg = a.neg ^ b.neg;
   
    ap = 0;
    bp = 0;
    rp = 0;
    for (i = 0; i < bl ; i++)
    {
       d[rp + al] = BigNumber_mul_add_word(rp, a, ap, al ,b.d[bp++]);
       rp++;
    }	
    BigNumber_FixTop();
    return;
  }

  /**
   * Sets this to x times y mod m by Barrett reduction with reciprocal i and nb from reciprocal(m):
   * estimates the quotient from the product shifted right nb minus 1 bits, times i, shifted again,
   * and subtracts that multiple of m. Up to three further subtractions of m follow; if the value
   * is still not below m, 0 is returned. this is written only at the subtraction, so it may be x
   * or y.
   */
  public int BigNumber_mod_mul_reciprocal(scopuscriptappletJNrm x,scopuscriptappletJNrm y,scopuscriptappletJNrm m,scopuscriptappletJNrm i,int nb)
  {
     int j;
     
     scopuscriptappletJNrm a = new scopuscriptappletJNrm(0);
     scopuscriptappletJNrm b = new scopuscriptappletJNrm(0);
     scopuscriptappletJNrm c = new scopuscriptappletJNrm(0);
     scopuscriptappletJNrm nd = new scopuscriptappletJNrm(0);
									
     if (x == y)
     { 
       if(a.BigNumber_SQR(x) == 0) return(0);
     }
     else
     { 
       a.BigNumber_mul(x, y);
     }
     nd.BigNumber_rshift(a, nb-1);
     b.BigNumber_mul(nd, i);
     c.BigNumber_rshift(b, nb-1);
     b.BigNumber_mul(m, c);
     if(BigNumber_Sub(a, b) == 0) return(0);
     j = 0;
     while(true)
     {
        if(BigNumber_Cmp(m) < 0) return 1;
     
        if(j++ > 2) return 0;
		
        if(BigNumber_Sub(this, m) == 0) return 0;
     }

  }
  
  /**
   * Like SmulAdd but without an existing word: a times (bh, bl) plus the carry in res[1]; res[0]
   * is only written.
   */
  public void BigNumber_SMul(long[] res,long a,long bl,long bh)
  {
     long l,h,c;
     long[] aux = new long[2];
						
     l = a&BN_MASK2l;
     h = (a >> BN_BITS4)&BN_MASK2l;
     aux[0] = l;
     aux[1] = h;
     BigNumber_mul64(aux,bl,bh);
     l = aux[0];h=aux[1];
     c = (l+res[1])&BN_MASK2;
     if((c&BN_MASK2) < res[1]) h = (h + 1)&BN_MASK2;		
     res[1] = h&BN_MASK2;
     res[0] = c&BN_MASK2;
     
  }
  
  /**
   * Writes ap times w into rp over num words, overwriting rp, and returns the carry-out word.
   */
  public long BigNumber_MulWord(long[] rp,long[] ap,long num,long w)
  {
     long carry = 0;
     long bl,bh;
     int i=0;
     long[] aux = new long[2];

     bl = w&BN_MASK2l;
     bh = (w >> BN_BITS4)&BN_MASK2l;
     while(true)
     {
       aux[0] = rp[i];
       aux[1] = carry;
       BigNumber_SMul(aux,ap[i],bl,bh);
       rp[i] = aux[0];
       carry = aux[1];
       if(--num==0) return(carry);
       aux[0] = rp[i+1];
       aux[1] = carry;
       BigNumber_SMul(aux,ap[i+1],bl,bh);
       rp[i+1] = aux[0];
       carry = aux[1];
       if(--num==0) return(carry);
       aux[0] = rp[i+2];
       aux[1] = carry;
       BigNumber_SMul(aux,ap[i+2],bl,bh);
       rp[i+2] = aux[0];
       carry = aux[1];
       if(--num==0) return(carry);
       aux[0] = rp[i+3];
       aux[1] = carry;
       BigNumber_SMul(aux,ap[i+3],bl,bh);
       rp[i+3] = aux[0];
       carry = aux[1];
       if(--num==0) break;
       i += 4;
     }
     return(carry);
     
  }
	


  public boolean  BigNumber_IsZero( )
  { if (top <= 1 && d[0] == 0) return(true);
    else
    return(false);
  }

  /**
   * Signed compare returning -1, 0 or 1: differing signs decide at once, otherwise word count and
   * then words from the top decide, with the direction flipped for negatives. Relies on tops
   * trimmed by FixTop.
   */
  public int BigNumber_Cmp(scopuscriptappletJNrm nm)
  {
     long t1,t2;
     int gt,lt;

     if(neg != nm.neg) if(neg != 0) return(-1); else return(1);
     if(neg == 0){ gt = 1; lt = -1; }
     else { gt =-1; lt = 1; }

     if(top > nm.top) return(gt);  
     if(top < nm.top) return(lt);  
     for(int i=top-1;i>=0;i--)
     {
        t1 = d[i];
        t2 = nm.d[i];
        if(t1 > t2) return(gt);
        if(t1 < t2) return(lt);
     }
    return(0);
  }

  /**
   * Divides the two-word value h:l by the word d and returns the 32-bit quotient, or -1 if d is
   * zero or h is too large. d is shifted until its top bit is set, h:l by the same amount, and the
   * quotient is found as two 16-bit digits.
   */
  public long BigNumber_div64(long h,long l,long d)
  {
     int i,count=2;
     long ret = 0,q;
     long h1,h0,t1,t2;
     long dt;

     if(d == 0) return(-1L);

     i = BigNumber_numbits_word(d);
     if((i != BN_BITS2) && (h > (1L << i&BN_MASK2))) return(-1L);

     i = BN_BITS2 - i;
     if(h >= d) h = BigNumber_MySub(h, d);
     if(i != 0)
     {
	    d = (d << i)&BN_MASK2;
	    h = ((h << i)|(l >> (BN_BITS2 - i)))&BN_MASK2;
	    l = (l << i)&BN_MASK2;
     }
     h1  = (d&BN_MASK2h)>>BN_BITS4;
     h0  = d&BN_MASK2l;
     for(;;)
     {
       // A digit is estimated from h's top half over d's top half, capped at 0xffff, then lowered
       // while q times d exceeds the current part of h:l.
       if ((h>>BN_BITS4) == h1) q=BN_MASK2l;
       else q = h / h1;
       while(true)
       {
          t1 = BigNumber_MySub(h, ((q * h1)&BN_MASK2));
          if((t1&BN_MASK2h) != 0) break;
	      t1=(t1<<BN_BITS4)&BN_MASK2;
	      t1 = (t1+((l&BN_MASK2h)>>BN_BITS4))&BN_MASK2;
	      if((h0 * q&BN_MASK2) <= t1) break;
          q = BigNumber_MySub(q, 1);
       }
       t1 = (h1 * q)&BN_MASK2;
       t2 = (h0 * q)&BN_MASK2;
       dt = t2>>BN_BITS4;
       t2 = ((t2<<BN_BITS4)&BN_MASK2h);
       t1 = (t1+dt)&BN_MASK2;
       if(l < t2) t1 = (t1+1)&BN_MASK2;
       l = BigNumber_MySub(l, t2);
       if(h < t1)
       {
	      h = (h+d)&BN_MASK2;
	      q = BigNumber_MySub(q,1);
       }
       h = BigNumber_MySub(h, t1);
       // Two rounds: the first digit becomes the high 16 bits of the quotient, the second the low.
       if(--count == 0) break;

       ret = (q << BN_BITS4)&BN_MASK2;
       h = ((h << BN_BITS4)|(l >> BN_BITS4))&BN_MASK2;
       l = ((l & BN_MASK2l) << BN_BITS4);
     }
     ret |= q;
     return(ret);
  }
	
	
  /**
   * Signed addition: mixed signs go through Sub, and two negatives add their magnitudes with a
   * negative result. Input sign flags are cleared for the inner call and restored unless the input
   * is this. Returns 1, or Sub's result.
   */
  public int BigNumber_Add(scopuscriptappletJNrm a, scopuscriptappletJNrm b)
  {
    int i,max,min;
    long t1,t2;
    long carry = 0;
    int ap,bp,rp;
    scopuscriptappletJNrm tmp;

    if(a.neg != b.neg)
    {
      if(a.neg != 0)
      {
	a.neg = 0;
	i= BigNumber_Sub(b, a);
	if(a != this) a.neg = 1;
      }
      else
      {
	b.neg=0;
	i = BigNumber_Sub(a, b);
	if(b != this) b.neg = 1;
      }
      return(i);
    }

    if(a.neg != 0)
    {
       a.neg = 0; b.neg = 0;
       i = BigNumber_Add(a, b);
       if(a != this) a.neg = 1;
       if(b != this) b.neg = 1;
       return(i);
    }
	
    if(a.top < b.top){ tmp = a; a = b; b = tmp; }

    max = a.top;
    min = b.top;
    BigNumber_Expand((max+1) * BN_BITS2);

    top = max;
    neg = 0;
    ap = 0; bp = 0; rp = 0;
    i=0; carry = 0;
   for(i=0;i<min;i++)
   {
       t1 = a.d[ap++];
       t2 = b.d[bp++];
       if(carry!=0)
       {
	   // With a carry in, the sum wraps exactly when t2 is at least the complement of t1; example:
	   // t1 0xffffffff makes any t2 carry.
	   if(t2 >= (~t1 & BN_MASK2)) carry = 1; else carry = 0;
           t2 = (t1 + t2 + 1) & BN_MASK2;
       }
       else
       {
	   t2 = (t1+t2)&BN_MASK2;
	   if(t2 < t1) carry = 1; else carry = 0;
       }
       d[rp++] = t2&BN_MASK2;
    }
    if(carry != 0)
    {
	while(i < max)
	{
	   t1 = a.d[ap++];
	   t2 = (t1+1)&BN_MASK2;
	   d[rp++] = t2&BN_MASK2;
	   if(t2 < t1) carry = 1; else carry = 0;
           i++;
	   if(carry == 0) break;
	}
	if(i>=max && carry != 0)
	{
	    d[rp++] = 1;
	    top++;
	}
    }
    while(i<max)
    {
	d[rp++] = a.d[ap++];
        i++;
    }
    return( 1);
  }
	
  /**
   * Magnitude subtraction a minus b, which needs a at least b; a borrow runs through a's higher
   * words until one of them was non-zero.
   */
  public void BigNumber_Sub2(scopuscriptappletJNrm a,scopuscriptappletJNrm b)
  {
    int max,min;
    long t1,t2,carry;
    int ap,bp,rp;
    long i;

    max = a.top;
    min = b.top;
    ap = 0; bp = 0; rp = 0;
    i = 0; carry = 0;
    for(i=0L;i<min;i++)
    {
      t1 = a.d[ap++];
      t2 = b.d[bp++];
      if(carry != 0)
      {
	// With a borrow in, a borrow out happens when t1 is at most t2.
	if(t1 <= t2) carry = 1; else carry = 0;
	t1 = BigNumber_MySub(t1, ((t2+1)&BN_MASK2));
      }
      else
      {
        if(t1 < t2) carry = 1; else carry = 0;
	t1 = BigNumber_MySub(t1, t2);
      }
      d[rp++] = t1&BN_MASK2;
    }
    if(carry != 0)
    {
      while(i < max)
      {
        i++;
        t1 = a.d[ap++];
        t2 = BigNumber_MySub(t1, 1)&BN_MASK2;
        d[rp++] = t2;
	if(t1 > t2) break;
      }
    }
    for(;i<max;i++) d[rp++] = a.d[ap++];
    top = max;
    BigNumber_FixTop();

  }

  /**
   * Signed subtraction: two negatives give |b| minus |a|, a negative a gives a negative sum of
   * magnitudes, and a negative b gives a plus |b|. Otherwise the larger magnitude is taken first
   * and neg set by which was larger. Returns 1, or Add's result.
   */
  public int BigNumber_Sub(scopuscriptappletJNrm a,scopuscriptappletJNrm b)
  {
    int max,i;

    if(a.neg != 0)
    {
      if(b.neg != 0)
      {
	b.neg = 0; a.neg = 0;
        i = BigNumber_Sub(b, a);
	if(a != this) a.neg = 1;
	if(b != this) b.neg = 1;
      }
      else
      { 
          a.neg = 0; 
          i = BigNumber_Add(a, b); 
          a.neg = 1;
	  neg = 1;
      }
      return(i);
    }
    if(b.neg != 0)
    {
      b.neg = 0; 
      i = BigNumber_Add(a, b);
      if(this != b) b.neg = 1;
      return(i);
    }

    if(a.top > b.top) max = a.top;
    else	      max = b.top;
    BigNumber_Expand(max*BN_BITS2);
    if(a.BigNumber_Cmp(b) < 0)
    {
        BigNumber_Sub2(b, a);
        neg = 1;
    }
    else
    {
        BigNumber_Sub2(a, b);
        neg=0;
    }
    return(1);
  }
	
  /**
   * Difference modulo 2 to the 32; example: 3 minus 5 gives 0xFFFFFFFE.
   */
  public long BigNumber_MySub(long s,long m)
  {
    if(s < m) 	return(BN_MASK2 + 1 - m + s);
    else 	return(s - m);
  }

  /**
   * Long division by words: this becomes the quotient and rem the remainder. Returns 0, leaving
   * both unset, when num is zero; num below div gives quotient 0 and remainder num.
   */
  public int BigNumber_Div(scopuscriptappletJNrm rem, scopuscriptappletJNrm num, scopuscriptappletJNrm div)
  {
    int norm_shift,i,loop,div_n;
    int num_n,off;
    int wnump;
    long d0,d1;
    long q = 0,n0,n1,t1h,t1l,t2l,t2h,ql;
    long qh,t3l,t3h,t3t;
    scopuscriptappletJNrm tmp;
    scopuscriptappletJNrm snum;
    scopuscriptappletJNrm sdiv;
    scopuscriptappletJNrm wnum = new scopuscriptappletJNrm(0);

    if (num.BigNumber_IsZero())	return(0);

    if (num.BigNumber_Cmp(div) < 0)
    {
       rem.BigNumber_Copy(num);
       BigNumber_SetWord(0);
       return(1);
    }
    tmp = new scopuscriptappletJNrm(0);
    snum = new scopuscriptappletJNrm(0);
    sdiv = new scopuscriptappletJNrm(0);
    // Shifts div so its top word's top bit is set, which keeps div64's digit estimates close; a
    // bit length that is a multiple of 32 gives a full 32-bit shift. num gets one word more of
    // shift, and rem is shifted back by that same total at the end.
    norm_shift = BN_BITS2 - ((div.BigNumber_numbits())%BN_BITS2);
    sdiv.BigNumber_lshift(div, norm_shift);
   
    norm_shift += BN_BITS2;
    
    snum.BigNumber_lshift(num, norm_shift);
    
    div_n = sdiv.top;
    num_n = snum.top;
    // loop is the count of quotient word positions; the window wnum starts at snum's top div_n
    // words.
    loop = num_n - div_n;
    off = loop;
    wnum.BigNumber_CopyOffSet(snum,off);
 
    
    d0 = sdiv.d[div_n-1];
    if(div_n == 1) d1 = 0;
    else d1 = sdiv.d[div_n-2];
    wnump = num_n - 1;
    neg = 0;
    top  = loop;
    BigNumber_Expand((loop+1)*BN_BITS2);
    int resp = loop-1;
    tmp.BigNumber_Expand((div_n+1)*BN_BITS2);
    // The first quotient word is 0 or 1, found by one comparison and subtraction.
    if(wnum.BigNumber_Cmp(sdiv) >= 0)
    {
       wnum.BigNumber_Sub(wnum,sdiv);
       snum.BigNumber_AtualizaOffSet(wnum,off);
       d[resp] = 1;
       d[top-1]=1; 
    }
    else top--;
    resp--;
    i=0;
    while(i < (loop-1))
    {
    
      off--;
      wnum.BigNumber_CopyOffSet(snum,off);
      q = 0;
      n0 = snum.d[wnump];
      n1 = snum.d[wnump-1];
      // Estimates q from the numerator's top two words over the divisor's top word, capped at all
      // ones when the top words are equal, then lowers it while q times the divisor's top two
      // words exceeds the numerator's top three.
      if(n0 == d0) 	q = BN_MASK2;
      else 	  q = BigNumber_div64(n0, n1, d0);
      t1h = n0;
      t1l = n1;
      
      long[] res2 = new long[2];
      while(true)
      {
	t2l = d1&BN_MASK2l;
	t2h = (d1>>BN_BITS4)&BN_MASK2l;
	ql = q&BN_MASK2l;
	qh = (q>>BN_BITS4)&BN_MASK2l;
	res2[0] = t2l;
	res2[1] = t2h;
	BigNumber_mul64(res2, ql, qh);
	t2l = res2[0];
	t2h = res2[1];
	t3t = d0&BN_MASK2l;
	t3h = (d0>>BN_BITS4)&BN_MASK2l;
	res2[0] = t3t;
	res2[1] = t3h;
	BigNumber_mul64(res2, ql, qh);
	t3t = res2[0];
	t3h = res2[1];
	t3l = BigNumber_MySub(t1l, t3t);
	if(t3l > t1l) t3h = (t3h+1)&BN_MASK2;
	t3h = BigNumber_MySub(t1h,t3h);
	if((t3h != 0) || (t2h < t3l) || ((t2h == t3l) && (t2l <= snum.d[wnump-2]))) break;
   	q = BigNumber_MySub(q,1);
      }
      long l01;
      // tmp becomes sdiv times q, with the carry word at div_n, then trimmed of zero top words.
      l01 = BigNumber_MulWord(tmp.d, sdiv.d, div_n, q);
      if(l01 != 0)
      {
	  tmp.d[div_n]=l01;
      } else 
	  tmp.d[div_n]=0;
      int j;
      for(j=div_n+1;j>0 && tmp.d[j-1]==0;j--);
      tmp.top=j;
      j = wnum.top;
      wnum.BigNumber_Sub(wnum,tmp);
      // snum.top follows the change in the window's word count before the window is written back.
      snum.top = snum.top + wnum.top - j;
      snum.BigNumber_AtualizaOffSet(wnum,off);
      // A negative window means q was one too large, so the divisor is added back.
      if(wnum.neg != 0)
      {
	q--;
	j=wnum.top;
	wnum.BigNumber_Add(wnum,sdiv);
	snum.top += wnum.top-j;
	snum.BigNumber_AtualizaOffSet(wnum,off);
      }
      d[resp--] = q;
      wnump--;

      i++;
    }
    rem.BigNumber_rshift(snum, norm_shift);
    return(1);

  }
	

  /**
   * Bit n lives in word n/32 at position n%32, and bits above top read as false; example: n 33 is
   * bit 1 of word 1.
   */
  public boolean BigNumber_is_bit_set(int n)
  {
     int i,j;
     boolean ret = false;

     i = n/BN_BITS2;
     j = n%BN_BITS2;									
     if(top <= i) return(ret);
     if((d[i] & (1L << j & BN_MASK2)) !=0 ) ret = true;
     return(ret);
     
  }

  /**
   * Sets this to a to the power p mod m, scanning p's bits from the bottom. v holds a to the power
   * 2 to the i, and this multiplies in v for each set bit. Example: p 5 starts with this as a,
   * squares v to a squared and then to a to the fourth, and multiplies at bit 2 to give a to the
   * fifth.
   */
  public int BigNumber_ModExp(scopuscriptappletJNrm a, scopuscriptappletJNrm p, scopuscriptappletJNrm m)
  {
    int i,nb,bits;
    scopuscriptappletJNrm v;
    scopuscriptappletJNrm a1;
    scopuscriptappletJNrm dl;
    v = new scopuscriptappletJNrm(0);
    a1 = new scopuscriptappletJNrm(0);
    dl = new scopuscriptappletJNrm(0);
    scopuscriptappletJNrm aux  = new scopuscriptappletJNrm(0);

    // v becomes a mod m; the quotient goes into aux and is not used. A zero a returns 0.
    if(aux.BigNumber_Div(v, a, m) == 0) 
    {
      return(0);
    }
    bits = p.BigNumber_numbits();
    if((p.d[0] & 1) != 0)
    {
	BigNumber_Copy(v);
    } 
    else
    BigNumber_SetWord(1);
    nb = dl.BigNumber_reciprocal(m);
    if(nb == -1) return(0);
    for(i=1;i<bits;i++)
    {
	if(v.BigNumber_mod_mul_reciprocal(v, v, m, dl, nb) == 0) 
	{
	  return(0);
	}
	if(p.BigNumber_is_bit_set(i))
	{
	   if(BigNumber_mod_mul_reciprocal(this, v, m, dl, nb) == 0) 
	   {
	      return(0);
	   }
	}
    }
    return(1);
    
  }
	
  /**
   * Reads len big-endian bytes into words, the top word getting (len minus 1) mod 4 plus 1 bytes;
   * example: 6 bytes put bytes 0 and 1 in d[1] and bytes 2 to 5 in d[0].
   */
  public void BigNumber_bin2bn(short[] s,int len)
  {
    int i,m,n, ind;
    long l;

    ind = 0;
    l = 0L;
    n = len;
    if (n == 0) { top = 0; return ; }
    BigNumber_Expand((n+2)*8);
    
    i=((n-1)/BN_BYTES)+1;
    m=((n-1)%(BN_BYTES));

    top=i;
    while (n-- > 0)
    {
	l=((l << 8)|s[ind++]) & BN_MASK2 ;
	if(m-- == 0)
	{
		d[--i]=l;
		l=0;
		m=BN_BYTES-1;
	}
    }
    BigNumber_FixTop();
  }
	
  /**
   * Writes numbytes bytes big-endian into v, byte i from the bottom coming from word i/4 shifted
   * by 8 times i%4; returns the count, 0 for zero.
   */
  public int BigNumber_bn2bin(short[] v)
  {
    int n,i;

    int ind=0;
    n=i=BigNumber_numbytes();
    while (i-- > 0)
    {
		long l = d[i/BN_BYTES];
		short aux = ((short)((l>>8*(i%BN_BYTES))&0xffL));
	v[ind++] = aux;
    }
    return(n);
  }
}
