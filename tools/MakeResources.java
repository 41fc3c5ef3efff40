// Writes the placeholder resources the client reads with getResourceAsStream: the eight packs
// (blank images, and scenes holding only the layers, sprites and items the screens look up),
// txt.pak with one short plain string per text id, and silent sounds.
// Run from the project root: java tools/MakeResources.java src/main/resources
// Pack format: as read by unnamed.Project.loadProject and the readFrom of each list's element type
// (0 ImageElement, 1 IconWidget, 2 LayoutGroup, 3 AnimatedSprite, 4 SelectableGroup, 5 ItemBlock, 6 TableData).

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class MakeResources {
    static final int NONE = -1; // a sprite with no image: an invisible anchor of the given size
    static final int BOX = 0xC0E0F8, BUTTON = 0x3070C0, FOCUS = 0xF0A030, GREY = 0x909090,
            ICON = 0xE0C040, CARD = 0xFFFFF0, BACK = 0x2060A0, TABLE = 0x206030, HEAD = 0xF0C090;
    static final int[] FILLER = {0, 0, 1, 1, NONE}; // a sprite id the code never reads
    static final int[] SCREEN = {0, 0, 240, 320, 0xE8F0F8}; // a plain background in a sprite the code never reads

    static File dir;

    /** One pack being built: lists 0..6 of encoded items, in the order Project.readFrom reads them. */
    static class Pak {
        final String name;
        final List<List<byte[]>> lists = new ArrayList<>();
        final Map<String, Integer> cache = new HashMap<>();

        Pak(String name, int listCount) {
            this.name = name;
            for (int i = 0; i < listCount; i++) lists.add(new ArrayList<>());
        }

        int add(int list, byte[] item) {
            lists.get(list).add(item);
            // The returned index is the id other items and the screens use to refer to this item.
            return lists.get(list).size() - 1;
        }

        int count(int list) { return lists.get(list).size(); }

        /** List 0: u16 length, then a PNG filled with rgb inside a darker 1-pixel border. */
        int image(int w, int h, int rgb) {
            byte[] png = png(w, h, rgb);
            // The length goes out as an unsigned short, so a PNG of 65535 bytes or more would wrap
            // the prefix and misframe every later item in list 0.
            if (png.length >= 65535) throw new IllegalStateException("image too large");
            Out o = new Out();
            o.s(png.length);
            o.b(png);
            return add(0, o.bytes());
        }

        /** List 1: image<<24 | x<<12 | y, then transform<<22 | w<<11 | h; image 255 is none. */
        int icon(int img, int w, int h) {
            // The icon always sits at x = y = 0 with no transform. The image index must fit 8 bits
            // and w and h 11 bits each.
            return add(1, new Out().i(img << 24).i(w << 11 | h).bytes());
        }

        /** One frame (list 3) of one group (list 2) holding one icon at (0,0); shared by colour and size. */
        int frame(int w, int h, int rgb) {
            // Colour is part of the key, so a button group makes three frames (BUTTON, FOCUS,
            // GREY), and its other nine slots reuse frame 0.
            String key = w + "x" + h + "/" + rgb;
            Integer done = cache.get(key);
            if (done != null) return done;
            int icon = icon(rgb == NONE ? 255 : image(w, h, rgb), w, h);
            int group = add(2, new Out().s(1).i(1024 << 21 | 1024 << 10 | icon).bytes());
            // The group index goes in the low 10 bits, so list 2 must stay below 1024 entries.
            int anim = add(3, new Out().s(1).s(1 << 10 | group).bytes()); // duration 1, group
            cache.put(key, anim);
            return anim;
        }

        /** List 4: n frames of one size; a button shows slot 1 focused and slot 2 disabled. */
        int group(int n, int w, int h, int rgb, boolean button) {
            Out o = new Out().s(n);
            for (int i = 0; i < n; i++) {
                // NONE stays invisible in every slot. Only button groups recolour, and only slots
                // 1 and 2.
                int c = rgb == NONE || !button || i > 2 ? rgb : i == 1 ? FOCUS : i == 2 ? GREY : rgb;
                o.s(frame(w, h, c));
            }
            return add(4, o.bytes());
        }

        /** Twelve frames: enough for slots 0-2 and for a digit font (0-9, then '+' and '-'). */
        int group(int w, int h, int rgb) { return group(12, w, h, rgb, false); }

        /**
         * List 5: a scene of w x h with layer 0 (icons) and, if given, layer 1 (buttons). Both are
         * sprite layers; sprite k uses its own tile k, so an id means the same as sprite or tile.
         * Each row is {x, y, w, h, colour}.
         */
        int scene(int w, int h, int[][] layer0, int[][] layer1) {
            Out o = new Out().s(layer1 == null ? 1 : 2);
            for (int type = 0; type < (layer1 == null ? 1 : 2); type++) {
                int[][] sprites = type == 0 ? layer0 : layer1;
                int[] tiles = new int[sprites.length];
                for (int k = 0; k < sprites.length; k++) {
                    int[] s = sprites[k];
                    // Layer 0 tiles are list-1 icons. Layer 1 tiles are list-4 groups, built here
                    // unless column 5 names an existing one.
                    tiles[k] = type == 0 ? icon(s[4] == NONE ? 255 : image(s[2], s[3], s[4]), s[2], s[3])
                            : s.length > 5 ? s[5] : group(12, s[2], s[3], s[4], true);
                }
                o.b(0x80).s(tiles.length);
                for (int k = 0; k < tiles.length; k++) o.s(tiles[k]);
                o.s(w).s(h).s(1).s(1).s(sprites.length);
                // The sprite's tile is written as one byte, so a layer holds at most 256 sprites
                // before ids wrap.
                for (int k = 0; k < sprites.length; k++) o.b(k).s(sprites[k][0]).s(sprites[k][1]);
            }
            return add(5, o.bytes());
        }

        /** List 6: a table of one int column whose row i holds i. */
        int table(String column, int rows) {
            // The table has 1 column and rows int rows, followed by the column name, its type
            // name, and then the values 0..rows-1.
            Out o = new Out().s(1).s(rows).utf(column).utf("int");
            for (int i = 0; i < rows; i++) o.i(i);
            return add(6, o.bytes());
        }

        /** Header (int, two bytes, two bytes, name, flags), list count, then each list. */
        void write() throws IOException {
            // The name goes out with writeUTF. The list count is one byte.
            Out o = new Out().i(0).b(1).b(0).b(0).b(0).utf(name).b(0).b(lists.size());
            for (List<byte[]> list : lists) {
                o.s(list.size());
                for (byte[] item : list) o.b(item);
            }
            save("/" + name + ".pak", o.bytes());
        }
    }

    /** Big-endian writer, as DataInputStream reads it back. */
    static class Out {
        final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(buf);
        /**
         * IOException is rethrown unchecked so the chained calls need no throws clause.
         */
        Out b(int v) { try { out.writeByte(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
        Out s(int v) { try { out.writeShort(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
        Out i(int v) { try { out.writeInt(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
        Out b(byte[] v) { try { out.write(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
        Out utf(String v) { try { out.writeUTF(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
        byte[] bytes() { return buf.toByteArray(); }
    }

    static byte[] png(int w, int h, int rgb) {
        // Halves each channel. The mask clears the bit each channel gets shifted in from its upper
        // neighbour: CARD 0xFFFFF0 >> 1 = 0x7FFFF8, masked to 0x7F7F78.
        int edge = (rgb >> 1) & 0x7F7F7F;
        byte[] r = {(byte) (rgb >> 16), (byte) (edge >> 16)};
        byte[] g = {(byte) (rgb >> 8), (byte) (edge >> 8)};
        byte[] b = {(byte) rgb, (byte) edge};
        // This is a 1-bit indexed image: index 0 is the fill and index 1 the edge. New pixels
        // start at 0, so only the border needs setting.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(1, 2, r, g, b));
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                if (w > 2 && h > 2 && (x == 0 || y == 0 || x == w - 1 || y == h - 1)) img.getRaster().setSample(x, y, 0, 1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new RuntimeException(e); }
        return out.toByteArray();
    }

    static int[][] background(int[][] rows) {
        // This overwrites row 0 in place, so callers reserve it with fillers(n >= 1, ...).
        rows[0] = SCREEN;
        return rows;
    }

    static void save(String path, byte[] data) throws IOException {
        // The leading '/' of the resource name is dropped, so the file lands directly under dir.
        try (FileOutputStream out = new FileOutputStream(new File(dir, path.substring(1)))) { out.write(data); }
    }

    static int[][] fillers(int n, int[]... after) {
        int[][] rows = new int[n + after.length][];
        // The padding puts the after rows at sprite ids n, n+1, ..., which are the ids the screens
        // look up.
        for (int i = 0; i < rows.length; i++) rows[i] = i < n ? FILLER : after[i - n];
        return rows;
    }

    public static void main(String[] args) throws IOException {
        dir = new File(args.length > 0 ? args[0] : "src/main/resources");
        dir.mkdirs();
        int[][] empty = {};

        // Comm.pak: shared images (ChatPanel, ChoiceList, HelpScreen, PageView, LandlordTable, settings).
        Pak comm = new Pak("Comm", 6);
        // Images are read by index, so the order of this list is their ids.
        int[][] commImages = {{24, 4, BOX}, {8, 8, GREY}, {16, 12, ICON}, {16, 16, ICON}, {8, 8, GREY}, {8, 8, GREY},
                {32, 16, BOX}, {32, 16, ICON}, {16, 16, ICON}, {24, 24, BOX}, {8, 8, GREY}, {8, 12, ICON}, {8, 8, GREY},
                {24, 24, BOX}};
        for (int[] i : commImages) comm.image(i[0], i[1], i[2]);
        comm.scene(240, 320, new int[][]{SCREEN}, null); // scene 0: GameSettingsScreen
        comm.write();

        // GameComm.pak: image 6 three chat icons side by side, image 7 the 9 x 6 emoji sheet; scene 0 SeatDialog.
        Pak gameComm = new Pak("GameComm", 6);
        // Six placeholders put the chat icons at image 6 and the emoji sheet at image 7.
        for (int i = 0; i < 6; i++) gameComm.image(8, 8, GREY);
        gameComm.image(48, 16, ICON);
        gameComm.image(198, 132, ICON);
        gameComm.scene(220, 120, new int[][]{{10, 28, 32, 32, NONE}, {50, 28, 160, 80, NONE}},
                new int[][]{{10, 4, 46, 18, BUTTON}, {60, 4, 46, 18, BUTTON}, {110, 4, 46, 18, BUTTON},
                        {160, 4, 46, 18, BUTTON}, {10, 66, 16, 16, ICON}, {30, 66, 16, 16, ICON}});
        gameComm.write();

        // CommHall.pak: items 4/0 (row skin), 4/10 (side bubble), 4/11 (message button); scenes 0-4.
        // Toggles swapped in pairs by switchTabPair/selectTab (login 0/1, 2/3, 4/5; hall 0/2) share a place.
        Pak hall = new Pak("CommHall", 6);
        hall.group(220, 20, BOX);
        // Items 1-9 are placeholders that push the next two groups to ids 10 and 11.
        for (int i = 1; i < 10; i++) hall.group(8, 8, GREY);
        hall.group(16, 16, ICON);
        hall.group(24, 24, ICON);
        hall.scene(240, 320, new int[][]{SCREEN}, null); // 0: splash
        // Layer 0: 0 background, 1 filler, 2 and 3 the two fields. Layer 1: six toggles, each pair
        // at one place.
        hall.scene(240, 320, background(fillers(2, new int[]{70, 90, 150, 22, NONE}, new int[]{70, 126, 150, 22, NONE})),
                new int[][]{{20, 170, 200, 22, BUTTON}, {20, 170, 200, 22, ICON}, {20, 200, 200, 22, BUTTON},
                        {20, 200, 200, 22, ICON}, {20, 230, 200, 22, BUTTON}, {20, 230, 200, 22, ICON}}); // 1: login
        // 2: unused by the screens; its layer 1 places item 4/11 at tile 4, which gives the message button its id
        hall.scene(240, 320, new int[][]{SCREEN}, fillers(4, new int[]{0, 0, 24, 24, ICON, 11}));
        hall.scene(240, 320, new int[][]{SCREEN}, null); // 3: hint
        // The FILLER row at index 1 keeps the ICON toggle at id 2, which pairs with the button at
        // id 0.
        hall.scene(240, 320, background(fillers(17, new int[]{10, 70, 220, 200, NONE})),
                new int[][]{{10, 40, 110, 22, BUTTON}, FILLER, {10, 40, 110, 22, ICON}, {130, 40, 100, 22, GREY}}); // 4: hall
        hall.write();

        // happyLord.pak: items 4/0..44 by id (cards by value - 1, so card sets hold 55); image 55; scenes 0-2.
        Pak lord = new Pak("happyLord", 6);
        Map<Integer, int[]> sizes = new HashMap<>();
        // {id, w, h, colour}: 1 crown, 2 badge, 5 bean, 6 bomb, 7 plane, 8 multiplier, 9 straight, 10 trustee,
        // 11/36 card backs, 12 spring, 13 pass, 14 puff, 15 result rows, 17 chat bubble, 18/26/27 digit fonts,
        // 20 times sign, 32/33 seat frames, 35 bid labels, 37/38 cards, 39 small cards, 40 countdown,
        // 42 card cursor, 43 ready, 44 turn hat; the rest are 8 x 8.
        int[][] known = {{1, 24, 24, ICON}, {2, 16, 16, ICON}, {5, 12, 12, ICON}, {6, 120, 60, ICON}, {7, 240, 60, ICON},
                {8, 100, 30, ICON}, {9, 120, 30, ICON}, {10, 24, 24, ICON}, {11, 20, 28, BACK}, {12, 160, 60, ICON},
                {13, 40, 20, ICON}, {14, 32, 32, ICON}, {15, 240, 40, ICON}, {17, 90, 30, BOX}, {18, 10, 14, ICON},
                {20, 12, 12, ICON}, {26, 10, 14, ICON}, {27, 10, 14, ICON}, {32, 32, 32, BOX}, {33, 32, 32, ICON},
                {35, 40, 20, ICON}, {36, 20, 28, BACK}, {37, 40, 52, CARD}, {38, 40, 52, CARD}, {39, 20, 28, CARD},
                {40, 24, 24, ICON}, {42, 44, 56, FOCUS}, {43, 16, 16, ICON}, {44, 24, 12, ICON}};
        for (int[] k : known) sizes.put(k[0], k);
        for (int id = 0; id < 45; id++) {
            int[] k = sizes.containsKey(id) ? sizes.get(id) : new int[]{id, 8, 8, GREY};
            // Ids 36-39 get 55 frames, one per card value - 1; every other id gets 12.
            lord.group(id >= 36 && id <= 39 ? 55 : 12, k[1], k[2], k[3], false);
        }
        // Scenes 0 and 1 share this array; background has already replaced row 0 once.
        int[][] table = background(fillers(3, new int[]{204, 60, 32, 32, NONE}, new int[]{104, 188, 32, 32, NONE},
                new int[]{4, 60, 32, 32, NONE}, new int[]{196, 8, 36, 14, NONE})); // seats 0-2, multiplier
        lord.scene(240, 320, table, null); // 0
        lord.scene(240, 320, table, null); // 1: same table, bonus mode
        lord.scene(240, 320, fillers(2, new int[]{100, 40, 36, 14, NONE}, new int[]{40, 70, 60, 14, NONE},
                new int[]{40, 90, 60, 14, NONE}, new int[]{40, 110, 60, 14, NONE}, new int[]{40, 130, 60, 14, NONE},
                new int[]{40, 150, 60, 14, NONE}, new int[]{80, 188, 120, 16, NONE}, new int[]{10, 230, 100, 16, NONE},
                new int[]{10, 250, 100, 16, NONE}), fillers(6, new int[]{40, 180, 32, 32, NONE})); // 2: result
        // Groups have already added one image per distinct sized colour. The padding makes the
        // table background land exactly at index 55.
        if (lord.count(0) > 55) throw new IllegalStateException("happyLord needs image 55 free");
        while (lord.count(0) < 55) lord.image(8, 8, GREY);
        lord.image(240, 320, TABLE); // 55: table background
        lord.write();

        // marketPak.pak: 4/2 row overlay, 4/3 and 4/4 default icons; scene 0 slot rectangles and two tabs.
        Pak market = new Pak("marketPak", 6);
        // Two placeholders put the overlay and default icons at ids 2, 3 and 4.
        market.group(8, 8, GREY);
        market.group(8, 8, GREY);
        market.group(230, 2, GREY);
        market.group(40, 40, ICON);
        market.group(40, 40, ICON);
        market.scene(240, 320, background(fillers(2, new int[]{5, 44, 230, 240, NONE}, new int[]{5, 44, 230, 56, NONE},
                new int[]{10, 52, 40, 40, NONE}, new int[]{56, 46, 170, 16, NONE}, new int[]{56, 63, 170, 16, NONE},
                new int[]{56, 80, 170, 16, NONE})), new int[][]{{5, 20, 112, 20, BUTTON}, {123, 20, 112, 20, BUTTON}});
        market.write();

        // marketIcon.pak: 4/0 one icon per frame, 6/0 the table whose column 0 names the frame.
        Pak icons = new Pak("marketIcon", 7);
        icons.group(40, 40, ICON);
        // There are 12 rows, one per frame of the 12-frame icon group.
        icons.table("icon", 12);
        icons.write();

        // CommHead.pak: image 0 the 32 x 32 avatar.
        Pak head = new Pak("CommHead", 1);
        head.image(32, 32, HEAD);
        head.write();

        // txt.pak: count, then one UTF string per id.
        List<String> texts = new ArrayList<>();
        // Ids are positions in this list, so inserting anywhere shifts every later id.
        for (int i = 1; i <= 13; i++) texts.add("hint " + i); // 0-12: HintScreen
        for (int i = 1; i <= 12; i++) texts.add("phrase " + i); // 13-24: default chat phrases
        texts.add("text 25"); // 25: not read
        texts.add("http://portal.example/feedback"); // 26: HallScreen feedback link, opened in the browser
        String[] help = {"download and install", "fees", "controls", "rules", "about", "scoring", "how to play"};
        for (String h : help) texts.add("help: " + h); // 27-33: HelpScreen
        Out txt = new Out().s(texts.size());
        for (String t : texts) txt.utf(t);
        save("/txt.pak", txt.bytes());

        // Silent sounds: 0.1 s of 8-bit 8 kHz mono WAV, and a MIDI file with one empty beat.
        String[] wavs = {"buyao", "mingpai", "jiabei", "bujiabei", "sendcard", "qiangdizhu", "buqiang", "jiaodizhu",
                "bujiao", "feiji", "zhadan", "wangzha", "sidailiangdui", "sidaier", "liandui", "shunzi", "dani1", "dani2",
                "dani3"};
        // 800 samples at 8000 Hz is 0.1 s, and 0x80 is the midpoint of unsigned 8-bit PCM, so it
        // plays as silence.
        byte[] samples = new byte[800];
        java.util.Arrays.fill(samples, (byte) 0x80);
        // WAV fields are little-endian, so each is byte-reversed before the big-endian writer.
        // RIFF size 36 + 800 = 836, and byte rate 8000 = 8000 Hz x 1 channel x 1 byte.
        Out wav = new Out().b("RIFF".getBytes()).i(Integer.reverseBytes(36 + samples.length)).b("WAVEfmt ".getBytes())
                .i(Integer.reverseBytes(16)).s(Short.reverseBytes((short) 1)).s(Short.reverseBytes((short) 1))
                .i(Integer.reverseBytes(8000)).i(Integer.reverseBytes(8000)).s(Short.reverseBytes((short) 1))
                .s(Short.reverseBytes((short) 8)).b("data".getBytes()).i(Integer.reverseBytes(samples.length)).b(samples);
        for (String w : wavs) save("/" + w + ".wav", wav.bytes());
        // MIDI is big-endian, so nothing is reversed: format 0, one track, 96 ticks per beat. The
        // 4-byte track is a delta of 0x60 = 96 ticks (one beat), then the end-of-track meta event
        // FF 2F 00.
        Out mid = new Out().b("MThd".getBytes()).i(6).s(0).s(1).s(96).b("MTrk".getBytes()).i(4).b(0x60).b(0xFF).b(0x2F).b(0);
        String[] mids = {"msg", "du", "begin", "win", "lose", "taopao", "lord"};
        for (String m : mids) save("/" + m + ".mid", mid.bytes());
    }
}
