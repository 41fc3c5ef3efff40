/*
 * A packet that copies another packet's state through its base class and returns itself from read,
 * ignoring the argument.
 */
package unnamed;

public final class DefaultContainer extends BasePacket {
   public DefaultContainer() {
   }

   public DefaultContainer(Packet source) {
      this.copyFrom(source);
   }

   protected final void copyFrom(Packet source) {
      super.copyFrom(source);
   }

   public final Object read(Object obj) {
      return this;
   }
}
