import java.beans.SimpleBeanInfo;

/**
 * BeanInfo do applet scopuscriptappletJNrm; nao cita outra classe, pois AppletProcessor
 * renomeia somente o proprio nome nos seus bytecodes.
 */
public class scopuscriptappletJNrmBeanInfo extends SimpleBeanInfo {
}
