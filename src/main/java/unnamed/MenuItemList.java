package unnamed;

public final class MenuItemList extends ResponseHeaderPacket {
   private short count = -1;
   NoticeMessage[] entries = null;

   public MenuItemList() {
   }

   public MenuItemList(Packet packet) {
      super.copyFrom(packet);
   }

   protected final void copyFrom(Packet packet) {
      super.copyFrom(packet);
   }

   public final Object read(Object input) {
      ByteReader reader = (ByteReader)input;

      try {
         this.count = reader.readShort();
         // A negative count makes this allocation throw. The catch then leaves entries null while
         // count keeps the negative value.
         this.entries = new NoticeMessage[this.count];

         for(int i = 0; i < this.count; ++i) {
            this.entries[i] = new NoticeMessage();
            this.entries[i].id = reader.readInt();
            this.entries[i].type = reader.readByte();
            this.entries[i].content = reader.readShortString();
            String rawUrl = reader.readShortString();
            // Types 77 and 109 keep the url exactly as read; every other type is normalized below.
            if (this.entries[i].type != 77 && this.entries[i].type != 109) {
               NoticeMessage entry = this.entries[i];
               String link = rawUrl;
               String url = "";
               int start;
               // keep only the part starting at "http://", if present
               if (link != null && link.trim().length() > 0) {
                  if ((start = link.toLowerCase().indexOf("http://")) != -1) {
                     url = link.substring(start);
                  } else {
                     url = link;
                  }
               }

               entry.url = url;
            } else {
               this.entries[i].url = rawUrl;
            }

            this.entries[i].leftButton = reader.readShortString();
            this.entries[i].delaySecond = reader.readInt();
            // For types 108, 116 and 109, the delay just read is replaced with 2.
            if (this.entries[i].type == 108 | this.entries[i].type == 116 || this.entries[i].type == 109) {
               this.entries[i].delaySecond = 2;
            }

            StringBuffer line = new StringBuffer("ID=");
            line = line.append(this.entries[i].id);
            String part = ",Type=";
            line = line.append(part);
            // The type is printed both as a character and as its number, so type 65 appears as
            // A_65.
            line = line.append((char)this.entries[i].type);
            part = "_";
            line = line.append(part).append(this.entries[i].type);
            part = ",Content=";
            line = line.append(part).append(this.entries[i].content);
            part = ",Url=";
            line = line.append(part).append(this.entries[i].url);
            part = ",LeftButton=";
            line = line.append(part).append(this.entries[i].leftButton);
            part = ",DelaySecond=";
            line = line.append(part).append(this.entries[i].delaySecond);
            part = line.toString();
            System.out.println(part);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return this;
   }
}
