/*
 * Reads packaged data from class-path resources when a path starts with "/" and from RMS record
 * stores otherwise. It provides length-prefixed array readers and writers, record store read and
 * write helpers, text lookup in /txt.pak, and two lazily loaded shared projects. A load that fails
 * leaves the cached project null, so the next call tries again.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

public final class ResourceStore {
   private static Project commPak;
   private static Project gameCommPak;

   private static InputStream openResource(String name) {
      // Every name passed here starts with "/", so it resolves from the root of the class path.
      return (new Object()).getClass().getResourceAsStream(name);
   }

   // Returns the requested image records, or null unless every one of them was found.
   public static byte[][] readImageRecords(int[] ids, String path, int mode) {
      // Null or empty ids return null before any stream is opened.
      if(ids != null && ids.length != 0) {
         InputStream stream;
         if((stream = openStream(path)) == null) {
            return null;
         } else {
            DataInputStream in = new DataInputStream(stream);

            try {
               byte[][] records = null;
               if(ids != null) {
                  records = new byte[ids.length][];
               }

               // The file header up to the list count is read and discarded.
               in.readInt();
               in.readUnsignedByte();
               in.readUnsignedByte();
               in.readUnsignedByte();
               in.readUnsignedByte();
               in.readUTF();
               in.readByte();
               byte listCount = in.readByte();
               int found = 0;

               for(int list = 0; list < listCount; ++list) {
                  short count = in.readShort();

                  for(int item = 0; item < count; ++item) {
                     // Only list 0 is searched; items of other lists are passed over without
                     // reading their bytes.
                     switch(list) {
                     case 0:
                        int slot;
                        // Records that are not wanted are skipped using the same 0xFFFF
                        // long-length rule as readArray.
                        if((slot = ArrayUtil.indexOf(item, ids)) >= 0 && list == 0) {
                           // Records are stored by their position in ids, not by item number. With
                           // ids {4, 1}, item 1 fills slot 1, item 4 fills slot 0, and the method
                           // then returns at once.
                           records[slot] = (byte[])readArray(in, 0, 3);
                           ++found;
                           if(found == ids.length) {
                              return records;
                           }
                           break;
                        }

                        int length;
                        if((length = in.readShort() & 0xffff) == 65535) {
                           length = in.readInt();
                        }

                        in.skip((long)length);
                        break;
                     default:
                        break;
                     }
                  }
               }

               // Reaching the end without finding every id returns null, even if some records were
               // read; any exception also returns null.
               return null;
            } catch (Exception e) {
               return null;
            } finally {
               try {
                  in.close();
                  stream.close();
               } catch (Exception e) {
               }
            }
         }
      } else {
         return null;
      }
   }

   public static InputStream openStream(String path) {
      InputStream stream;
      if(path.startsWith("/")) {
         stream = openResource(path);
      } else {
         byte[][] records;
         // Any other path names a record store given by PathUtil.recordName. Its first record is
         // wrapped in a ChunkedInputStream, and a missing store gives null.
         stream = (records = readRecordStore(PathUtil.recordName(path, 0))) != null?new ChunkedInputStream(records[0], path):null;
      }

      return stream;
   }

   /**
    * A count of zero or less means the count is read from the stream as an unsigned 16-bit value;
    * a positive count is used directly with no prefix. Type 0 reads strings, 1 ints, 2 shorts and
    * 3 bytes, and any other type returns null after the count is read.
    */
   public static Object readArray(DataInputStream in, int count, int type) throws IOException {
      if(count <= 0) {
         count = in.readShort() & 0xffff;
      }

      if(count < 0) {
         return null;
      } else {
         switch(type) {
         case 0:
            String[] strings = new String[count];

            for(int i = 0; i < count; ++i) {
               strings[i] = in.readUTF();
            }

            return strings;
         case 1:
            int[] ints = new int[count];

            for(int i = 0; i < count; ++i) {
               ints[i] = in.readInt();
            }

            return ints;
         case 2:
            short[] shorts = new short[count];

            for(int i = 0; i < count; ++i) {
               shorts[i] = in.readShort();
            }

            return shorts;
         case 3:
            // 0xFFFF marks a length that follows as a full int
            if(count == 65535) {
               count = in.readInt();
            }

            byte[] bytes = new byte[count];
            in.readFully(bytes);
            return bytes;
         default:
            return null;
         }
      }
   }

   /**
    * A null value is written as a zero count, which readArray reads back as an empty array rather
    * than null. Byte arrays are written with a plain 16-bit length.
    */
   public static void writeArray(DataOutputStream out, Object value, int count, int type) throws IOException {
      if(value == null) {
         out.writeShort(0);
      } else {
         switch(type) {
         case 0:
            String[] strings = (String[])value;
            int stringCount = strings.length;
            out.writeShort(stringCount);

            for(int i = 0; i < stringCount; ++i) {
               out.writeUTF(strings[i]);
            }

            return;
         case 1:
            int[] ints = (int[])value;
            int intCount = ints.length;
            out.writeShort(intCount);

            for(int i = 0; i < intCount; ++i) {
               out.writeInt(ints[i]);
            }

            return;
         case 2:
            short[] shorts = (short[])value;
            int shortCount = shorts.length;
            out.writeShort(shortCount);

            for(int i = 0; i < shortCount; ++i) {
               out.writeShort(shorts[i]);
            }

            return;
         case 3:
            byte[] bytes = (byte[])value;
            int length = bytes.length;
            out.writeShort(length);
            out.write(bytes, 0, length);
            break;
         default:
            break;
         }
      }
   }

   /**
    * Record ids start at 1, so records[i] holds record i+1. A missing store gives null, and an
    * error after the array is made leaves the remaining entries null.
    */
   public static byte[][] readRecordStore(String name) {
      RecordStore store = null;
      byte[][] records = null;

      try {
         if((store = RecordStore.openRecordStore(name, false)) != null) {
            records = new byte[store.getNumRecords()][];

            for(int i = 0; i < records.length; ++i) {
               records[i] = store.getRecord(i + 1);
            }
         }
      } catch (Exception e) {
      } finally {
         try {
            if(store != null) {
               store.closeRecordStore();
            }
         } catch (Throwable e) {
         }
      }

      return records;
   }

   public static boolean writeRecordStore(String name, byte[][] records) {
      RecordStore store = null;

      try {
         // A store holding more records than supplied is deleted and recreated so no old trailing
         // records remain. For example, with 5 stored and 3 given, the store is recreated and 3
         // are added.
         if((store = RecordStore.openRecordStore(name, true)).getNumRecords() > records.length) {
            try {
               store.closeRecordStore();
            } catch (Throwable e) {
            }

            try {
               RecordStore.deleteRecordStore(name);
            } catch (Throwable e) {
            }

            store = RecordStore.openRecordStore(name, true);
         }

         for(int i = 0; i < records.length; ++i) {
            // Ids that already exist are overwritten in place, and the remaining records are
            // appended.
            if(i < store.getNumRecords()) {
               store.setRecord(i + 1, records[i], 0, records[i].length);
            } else {
               store.addRecord(records[i], 0, records[i].length);
            }
         }
      } catch (Exception e) {
         return false;
      } finally {
         try {
            if(store != null) {
               store.closeRecordStore();
            }
         } catch (Throwable e) {
         }
      }

      return true;
   }

   /**
    * Keeps a single record at id 1, replacing it when present and adding it otherwise; false means
    * the store could not be written.
    */
   public static boolean writeRecord(String name, byte[] data, int offset, int length) {
      RecordStore store = null;

      try {
         if((store = RecordStore.openRecordStore(name, true)).getNumRecords() > 0) {
            store.setRecord(1, data, offset, length);
         } else {
            store.addRecord(data, offset, length);
         }
      } catch (Exception e) {
         return false;
      } finally {
         try {
            if(store != null) {
               store.closeRecordStore();
            }
         } catch (Throwable e) {
         }
      }

      return true;
   }

   public static String getText(int id) {
      // Returns null when the id is not found or the file cannot be read.
      return getTexts(new int[]{id})[0];
   }

   /**
    * /txt.pak is a short entry count followed by UTF strings. An unwanted entry is skipped by
    * reading its two-byte UTF length and skipping that many bytes. Results follow the order of
    * ids; ids that are not found, or any read error, leave null slots.
    */
   public static String[] getTexts(int[] ids) {
      InputStream stream = openResource("/txt.pak");
      DataInputStream in = new DataInputStream(stream);
      String[] texts = new String[ids.length];

      try {
         int found = 0;
         short count = in.readShort();

         for(int i = 0; i < count; ++i) {
            int slot;
            if((slot = ArrayUtil.indexOf(i, ids)) >= 0) {
               texts[slot] = in.readUTF();
               ++found;
               if(found == ids.length) {
                  break;
               }
            } else {
               in.skip((long)in.readShort());
            }
         }
      } catch (Exception e) {
      } finally {
         try {
            stream.close();
            in.close();
         } catch (Exception e) {
         }
      }

      return texts;
   }

   public static Project getCommPak() {
      // Loaded on first use and cached; a null result is not cached, so the load is tried again.
      if(commPak == null) {
         commPak = Project.loadProject("/Comm.pak");
      }

      return commPak;
   }

   public static Project getGameCommPak() {
      if(gameCommPak == null) {
         gameCommPak = Project.loadProject("/GameComm.pak");
      }

      return gameCommPak;
   }
}
