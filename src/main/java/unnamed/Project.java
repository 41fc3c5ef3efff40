/*
 * Reads a package file into numbered lists of elements, where the list number picks the element
 * class and list 0 holds images. It also loads and frees images by reference counting over an
 * element tree. loadProject reads the stream and builds the project through the static instance,
 * then clears that field before returning. loadImages counts references and reads the bytes of
 * every image that has neither bytes nor a decoded image from the project's own path.
 * releaseImages counts down and drops images that reach zero.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class Project extends Element {
   private byte flags;
   private String path;
   private Vector[] itemLists;
   /**
    * Non-null only while loadProject is reading, so getInstance returns the project under
    * construction during that time and null otherwise.
    */
   private static Project instance;

   static {
      String[] typeNames = new String[]{"String", "int", "short", "byte", "boolean"};
   }

   public final Object getItem(int list, int index) {
      // An index outside 0 to size minus 1 yields null rather than an exception.
      return index >= 0 && index < this.itemLists[list].size()?this.itemLists[list].elementAt(index):null;
   }

   public final void readFrom(DataInputStream in, int version) throws IOException {
      super.readFrom(in, version);
      // Two bytes and a string are read and discarded; they must still be consumed so that flags
      // and the list count line up.
      in.readByte();
      in.readByte();
      in.readUTF();
      this.flags = in.readByte();
      byte listCount = in.readByte();
      this.itemLists = new Vector[listCount];

      for(int list = 0; list < this.itemLists.length; ++list) {
         this.itemLists[list] = new Vector();
      }

      for(int list = 0; list < listCount; ++list) {
         short count = in.readShort();
         Vector items = this.itemLists[list];
         items.removeAllElements();

         for(int item = 0; item < count; ++item) {
            Element element = null;
            // The list number fixes the element class: 0 makes an ImageElement, 1 to 6 make the
            // other kinds, and lists 7 and above produce no elements and stay empty.
            switch(list) {
            case 0:
               element = new ImageElement(item);
               break;
            case 1:
               element = new IconWidget();
               break;
            case 2:
               element = new LayoutGroup();
               break;
            case 3:
               element = new AnimatedSprite();
               break;
            case 4:
               element = new SelectableGroup();
               break;
            case 5:
               element = new ItemBlock();
               break;
            case 6:
               element = new TableData();
               break;
            default:
               break;
            }

            if(element != null) {
               // itemIndex is the element's position within its list, the same number an
               // ImageElement receives as its index.
               element.itemIndex = item;
               element.readFrom(in, version);
               items.addElement(element);
            }
         }
      }
   }

   public static Project getInstance() {
      return instance;
   }

   /**
    * If the stream is missing or fails before the Project is created, null is returned. A failure
    * after that prints the error and returns the partly filled project.
    */
   public static Project loadProject(String path) {
      InputStream stream = ResourceStore.openStream(path);
      DataInputStream in = new DataInputStream(stream);

      try {
         in.readInt();
         in.readByte();
         in.readByte();
         instance = new Project();
         instance.path = path;
         instance.readFrom(in, 1);
      } catch (Exception e) {
         System.out.println("loadProject:" + e);
      } finally {
         try {
            stream.close();
            in.close();
         } catch (Exception e) {
         }
      }

      Project loaded = instance;
      instance = null;
      return loaded;
   }

   public final void loadImages(Element root) {
      Vector ids = new Vector();

      // The loop body runs exactly once.
      for(int i = 0; i < 1; ++i) {
         this.collectImages(root, ids, false);
      }

      int[] indexes = new int[ids.size()];

      for(int i = 0; i < indexes.length; ++i) {
         // Indexes are kept as strings so that Vector.indexOf can remove duplicates; tile set 7 is
         // stored as "7" and parsed back to 7 here.
         indexes[i] = Integer.parseInt((String)ids.elementAt(i));
      }

      if(indexes.length > 0) {
         // records[i] belongs to indexes[i], the item at that position in list 0 of the file at
         // this project's path.
         byte[][] records = ResourceStore.readImageRecords(indexes, this.path, 0);

         for(int i = 0; i < indexes.length; ++i) {
            ImageElement image = (ImageElement)this.itemLists[0].elementAt(indexes[i]);
            image.data = records[i];
            // With keepData true, a later release that drops the image does not also null data.
            image.keepData = true;
         }
      }
   }

   public final void releaseImages(Element root) {
      for(int i = 0; i < 1; ++i) {
         this.collectImages(root, null, true);
      }
   }

   // Walks the element tree; either counts up image references and collects the indexes
   // of images that still need loading, or counts them down and frees unused images.
   private void collectImages(Element element, Vector ids, boolean release) {
      // An IconWidget is a leaf: only its sprite's tile set is counted, and no deeper walk
      // happens.
      if(element instanceof IconWidget) {
         IconWidget widget = (IconWidget)element;
         TileGrid sprite;
         if((sprite = widget.sprite) != null) {
            ImageElement tileSet;
            if((tileSet = sprite.tileSet) != null) {
               if(release) {
                  // The count never drops below zero. At zero the decoded image is cleared, and
                  // the bytes are cleared as well unless keepData is set.
                  if(tileSet.refCount > 0) {
                     --tileSet.refCount;
                     if(tileSet.refCount == 0) {
                        if(!tileSet.keepData) {
                           tileSet.data = null;
                        }

                        tileSet.image = null;
                        return;
                     }
                  }

                  return;
               }

               // Every reference raises the count, but an image is queued only when it has neither
               // bytes nor an image, and only once. Two widgets sharing tile set 3 give refCount 2
               // and a single "3" entry.
               ++tileSet.refCount;
               if(tileSet.data == null && tileSet.image == null) {
                  String key = tileSet.index + "";
                  if(ids.indexOf(key) == -1) {
                     ids.addElement(key);
                  }
               }
            }
         }

         return;
      }

      if(element instanceof ItemBlock) {
         ItemBlock block = (ItemBlock)element;
         Vector items = block.items;

         for(int i = 0; i < items.size(); ++i) {
            this.collectImages((Element)items.elementAt(i), ids, release);
         }

         return;
      }

      if(element instanceof TileLayer) {
         TileLayer layer = (TileLayer)element;
         Vector tiles = layer.tiles;

         for(int i = 0; i < tiles.size(); ++i) {
            Object tile;
            if((tile = tiles.elementAt(i)) != null && tile instanceof Element) {
               this.collectImages((Element)tile, ids, release);
            }
         }

         return;
      }

      // Any other element recurses into its frames, if it has any.
      if(element.frames != null) {
         int count = element.frames.length;

         for(int i = 0; i < count; ++i) {
            this.collectImages(element.frames[i], ids, release);
         }
      }
   }
}
