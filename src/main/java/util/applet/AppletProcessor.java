/*
 * Serves applet class bytecode under whatever name a client asks for. A lazily created singleton
 * reads the normal and Mac applet classes and their BeanInfo classes once, through the class
 * loader, into static arrays. recuperaApplet strips the ".jar" or ".class" suffix and picks a
 * slot. The two original names map straight to their slots; any other name is mapped through the
 * checksum from Applet.obterAppletOriginal to the slot whose modulo matches. makeAppletNrm or
 * makeAppletMac then rewrites every occurrence of the original name in the bytes to the requested
 * name. For ".jar" requests the renamed class and its BeanInfo are zipped together.
 */
package util.applet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Classe usada pelo servlet que entrega o applet.
 * Carrega os bytecodes de scopuscriptappletJNrm/Mac e os renomeia conforme o nome
 * aleatorio solicitado, cujo modulo e' verificado pela classe Applet.
 * Veja a classe AppletImpl para maiores detalhes
 */
public class AppletProcessor {
	/**
	 * Set to 1 by the constructor; every per-slot loop and array is bounded by it.
	 */
	private static int qtdApplets = 0;
	private static AppletProcessor instance = null;

    /**
     * Parallel arrays indexed by slot: the bytecode, the original class name and the checksum
     * modulo at the same index describe one applet.
     */
    private static byte[][] appletNrm;
    private static byte[][] appletMac;
    private static byte[][] beanInfoNrm;
    private static byte[][] beanInfoMac;
    private static String[] appletNrmName;
    private static String[] beanInfoNrmName;
    /**
     * Modulo 0 selects the normal applet and 1 the Mac one, matching moduloApplet and
     * moduloAppletMac in AppletImpl, so a generated name's checksum decides which bytecode is
     * served.
     */
    private static int[] moduloNrm;
    private static String[] appletMacName;
    private static String[] beanInfoMacName;
    private static int[] moduloMac;
    /**
     * Slots holding the original names, used when a client asks for an original name directly; -1
     * until the constructor runs.
     */
    private static int indiceOriginalNormal = -1;
    private static int indiceOriginalMac = -1;
    /**
     * Set at the end of the constructor whether or not the bytecode loaded, so it only shows that
     * construction finished.
     */
    private static boolean isInitialized = false;
    

	/**
	 * carrega os bytecodes dos applets e beaninfos
	 */
    private AppletProcessor() {
                    qtdApplets = 1;
    	appletNrm = new byte[qtdApplets][];
    	appletMac = new byte[qtdApplets][];
    	beanInfoNrm = new byte[qtdApplets][];
    	beanInfoMac = new byte[qtdApplets][];
    	appletNrmName = new String[qtdApplets];
    	beanInfoNrmName = new String[qtdApplets];
    	moduloNrm = new int[qtdApplets];
    	appletMacName = new String[qtdApplets];
    	beanInfoMacName = new String[qtdApplets];
    	moduloMac = new int[qtdApplets];
        for (int i=0;i<qtdApplets;i++) {
    		appletNrmName[i] = "scopuscriptappletJNrm"; 
    		appletMacName[i] = "scopuscriptappletJMac";
			
    		beanInfoNrmName[i] = "scopuscriptappletJNrmBeanInfo";
    		beanInfoMacName[i] = "scopuscriptappletJMacBeanInfo";
    		
            if (appletNrmName[i].equals("scopuscriptappletJNrm")) {
                indiceOriginalNormal = i;
            }
            if (appletMacName[i].equals("scopuscriptappletJMac")) {
                indiceOriginalMac = i;
            }

			try {
	    		moduloNrm[i] = 0;
			}
			catch (Exception e) {
	    		moduloNrm[i] = -1;
			}
			try {
	    		moduloMac[i] = 1;
			}
			catch (Exception e) {
	    		moduloMac[i] = -1;
			}
            try {
                int b;
            	// If a resource is absent, getResourceAsStream returns null and read throws; the
            	// catch below logs it and leaves this slot's remaining byte arrays null.
            	InputStream reader = getClass().getClassLoader().getResourceAsStream(appletNrmName[i]+".class");
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();
	            while ((b=reader.read()) > -1) {
	                baos.write(b);
	            }
	            reader.close();
	            appletNrm[i] = baos.toByteArray();
    			
            	reader = getClass().getClassLoader().getResourceAsStream(appletMacName[i]+".class");
	            baos = new ByteArrayOutputStream();
	            while ((b=reader.read()) > -1) {
	                baos.write(b);
	            }
	            reader.close();
	            appletMac[i] = baos.toByteArray();
                
            	reader = getClass().getClassLoader().getResourceAsStream(beanInfoNrmName[i]+".class");
	            baos = new ByteArrayOutputStream();
	            while ((b=reader.read()) > -1) {
	                baos.write(b);
	            }
	            reader.close();
	            beanInfoNrm[i] = baos.toByteArray();
                
            	reader = getClass().getClassLoader().getResourceAsStream(beanInfoMacName[i]+".class");
	            baos = new ByteArrayOutputStream();
	            while ((b=reader.read()) > -1) {
	                baos.write(b);
	            }
	            reader.close();
	            beanInfoMac[i] = baos.toByteArray();

            }
            catch (Exception e) {
                System.out.println("[AppletProcessor] Erro obtendo bytecodes : "+ e.getMessage());
                System.err.println("[AppletProcessor] Erro obtendo bytecodes : "+ e.getMessage());
                e.printStackTrace();
            }
    	}
    	isInitialized = true;
    }

	public final void destroy() {
    }
    
    /**
     * Utilizado pelo servlet para obter bytecodes do applet solicitado
     * 
     * @param appletName nome do applet para baixar, terminado em ".class" ou ".jar"
     * @return applet bytecodes de acordo com o tipo de so do request
     */
    public byte[] recuperaApplet(String appletName) throws UnsupportedEncodingException, IOException {
    	boolean isJar = false;
    	String appletCriptName = null;

        // Only reachable before construction completes, since getInstance builds the instance
        // before returning it.
        if (!isInitialized) {
            System.out.println("[AppletProcessor] applets nao inicializados");
            System.err.println("[AppletProcessor] applets nao inicializados");
            return null;
        }
        // Any name not ending in ".jar" is treated as ".class" and loses its last six characters;
        // a name shorter than that throws StringIndexOutOfBoundsException.
        if (appletName.endsWith(".jar")) {
        	isJar = true;
        	appletCriptName = appletName.substring(0, appletName.length() - 4);
        }
        else {
        	appletCriptName = appletName.substring(0, appletName.length() - 6);
        }
    	int appletNrmInd = -1;
        int appletMacInd = -1;
        
        // Original names skip the checksum check and are served with the name replaced by itself.
        if (appletCriptName.equals("scopuscriptappletJNrm")) {
        	appletNrmInd = indiceOriginalNormal;
        	appletMacInd = -1;
		}
        else if (appletCriptName.equals("scopuscriptappletJMac")) {
			appletNrmInd = -1;
			appletMacInd = indiceOriginalMac;
		}
        else {        
    		Applet nomeApplet = Applet.getInstance();
            		// Example: "Bp" sums to 11 + 51 = 62, modulo 62 gives 0, so the normal slot is
            		// chosen; "Bq" sums to 11 + 52 = 63, giving 1 and the Mac slot. Any character
            		// outside 0-9, A-Z and a-z gives -1.
            		int moduloSolicitado = nomeApplet.obterAppletOriginal(appletCriptName);
            		if (moduloSolicitado == -1) {
    			return null;
            		}
            		for (int i=0; i<qtdApplets; i++) {
    			if (moduloNrm[i] == moduloSolicitado) {
    				appletNrmInd = i;
    				break;
    			}
            		}
            		for (int i=0; i<qtdApplets; i++) {
                		if (moduloMac[i] == moduloSolicitado) {
                    			appletMacInd = i;
                    			break;
                		}
            		}
        }
        if ((appletNrmInd == -1) && (appletMacInd == -1)) {
    		return null;
    	}
        // When both a normal and a Mac slot match, the normal bytecode wins.
        if (appletNrmInd != -1) {
    		return makeAppletNrm(appletCriptName, isJar, appletNrmInd);
    	}
		return makeAppletMac(appletCriptName, isJar, appletMacInd);
    }
    
    protected byte[] makeAppletMac(String appletCriptName, boolean isJar, int appletMacInd) throws UnsupportedEncodingException, IOException {
		// The original applet name is a prefix of its BeanInfo name, so any BeanInfo reference
		// inside the class bytes becomes the requested name plus "BeanInfo", which is the entry
		// name written below.
		byte[] changed = replaceAll(appletMacName[appletMacInd].getBytes(), appletCriptName.getBytes(), appletMac[appletMacInd]);
    	if (!isJar) {
    		return changed;
    	}
        // The jar holds two entries, the renamed class and the renamed BeanInfo; closing the
        // ZipOutputStream finishes the archive before the bytes are taken.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(output);
        out.putNextEntry(new ZipEntry(appletCriptName+".class"));
        out.write(changed, 0, changed.length);
        out.closeEntry();
    	byte[] beanInfoChanged = replaceAll(beanInfoMacName[appletMacInd].getBytes(), (appletCriptName+"BeanInfo").getBytes(), beanInfoMac[appletMacInd]);
        out.putNextEntry(new ZipEntry(appletCriptName+"BeanInfo.class"));
        out.write(beanInfoChanged, 0, beanInfoChanged.length);
        out.closeEntry();
        out.close();
    	return output.toByteArray();
    }

    /**
     * Same as makeAppletMac but from the normal bytecode.
     */
    protected byte[] makeAppletNrm(String appletCriptName, boolean isJar, int appletNrmInd) throws IOException {
		byte[] changed = replaceAll(appletNrmName[appletNrmInd].getBytes(), appletCriptName.getBytes(), appletNrm[appletNrmInd]);
    	if (!isJar) {
    		return changed;
    	}
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(output);
        out.putNextEntry(new ZipEntry(appletCriptName+".class"));
        out.write(changed, 0, changed.length);
        out.closeEntry();
    	byte[] beanInfoChanged = replaceAll(beanInfoNrmName[appletNrmInd].getBytes(), (appletCriptName+"BeanInfo").getBytes(), beanInfoNrm[appletNrmInd]);
        out.putNextEntry(new ZipEntry(appletCriptName+"BeanInfo.class"));
        out.write(beanInfoChanged, 0, beanInfoChanged.length);
        out.closeEntry();
        out.close();
    	return output.toByteArray();
    }
    
    /**
     * substitui as ocorrencias de searchString por replaceString no buffer
     */
    protected static byte[] replaceAll(byte[] searchString, byte[] replaceString, byte[] Buffer) {
        // searchString must be non-empty, since index 0 is read for every buffer byte. If
        // replaceString differs in length, the output size changes by that difference for each
        // match.
        int lengthBuffer = Buffer.length;
        int lengthSearchString = searchString.length;
        int lengthReplaceString = replaceString.length;
        
        ByteArrayOutputStream aux = new ByteArrayOutputStream(lengthBuffer);
        int startIndex = 0;
        int i = 0;
        
        // Example: searching "ab" with replacement "XY" in "aab": the match starting at 0 fails at
        // the second byte, so the scan restarts at 1. It writes "a", matches "ab" and writes "XY",
        // giving "aXY".
        for (; i < lengthBuffer; i++) {
          if (!(Buffer[i]==searchString[0])){
            continue;
          }
          // Flushes the unmatched bytes before this candidate match; startIndex then marks where
          // the next copy begins.
          aux.write(Buffer, startIndex, i - startIndex);
          startIndex = i;
          int j = 1;
          for(j = 1, i++ ; i < lengthBuffer && j < lengthSearchString; j++, i++){
            if (!(Buffer[i] == searchString[j]))
              break;
          }
          // On a full match copying resumes after the replaced bytes; the search resumes there, or
          // after the start of a failed match.
          if (j == lengthSearchString) {
            try {
              aux.write(replaceString);
            } catch (IOException e) {
              e.printStackTrace();
            }
            startIndex = i;
            i--;
          }
          else {
            i = startIndex;
          }
        }
        // o restante do buffer vai ate o fim, mesmo que i tenha passado dele
        if (startIndex < lengthBuffer)
          aux.write(Buffer, startIndex, lengthBuffer - startIndex);
        // The buffer's length is only a starting capacity; the result may be larger or smaller.
        return aux.toByteArray();
      }
    
    /**
     * Synchronized, so concurrent first requests build and load the bytecode only once.
     */
    public static synchronized AppletProcessor getInstance() {
    	if (instance == null) {
    		instance = new AppletProcessor();
		}
    	return instance;
    }
}
