import java.beans.SimpleBeanInfo;

/**
 * BeanInfo do applet scopuscriptappletJMac; nao cita outra classe, pois AppletProcessor
 * renomeia somente o proprio nome nos seus bytecodes.
 */
public class scopuscriptappletJMacBeanInfo extends SimpleBeanInfo {
}
