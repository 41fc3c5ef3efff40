/*
 * Plays a flipbook of LayoutGroup frames. readFrom loads a duration and a shared group item for
 * each frame from a stream. Each paint call, while the sprite is visible and playing, counts ticks
 * and steps to the next frame; after the last frame it wraps to frame 0 only when looping is set.
 * A frame change lays out the outgoing and incoming groups and merges their dirty state, then
 * resizes the sprite if the new frame's size differs. copyFrom shares the duration table with its
 * source but gives every frame its own LayoutGroup copy.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class AnimatedSprite extends Element {
    /**
     * Counts paints spent on the current frame, starting at 1; with a duration of 3 the frame
     * advances on every third paint.
     */
    private int frameTicks;
    private byte[] frameDurations;

    public AnimatedSprite() {
        this.frameTicks = 1;
        this.playing = true;
    }

    public final void copyFrom(Element other) {
        super.copyFrom(other);
        if (other != null) {
            // The duration array is shared by reference, so both sprites see any later change to
            // it.
            this.frameDurations = ( ( AnimatedSprite ) other ).frameDurations;
            AnimatedSprite source = ( AnimatedSprite ) other;
            this.allocate( source.frames.length );

            for ( int i = 0; i < source.frames.length; ++i ) {
                LayoutGroup original = ( LayoutGroup ) source.frames[i];
                LayoutGroup copy = new LayoutGroup();
                copy.copyFrom( original );
                this.frames[i] = copy;
            }

        }
    }

    public final void paint(Graphics g, int x, int y) {
        super.paint(g, x, y);
        if (this.visible && this.playing) {
            if (this.frames != null) {
                int frame = this.selectedIndex;
                // If this frame has no duration entry, or frameTicks has reached it, the sprite
                // advances on this paint, so a duration of 0 or 1 advances on every paint.
                if (this.frameDurations != null && frame < this.frameDurations.length && this.frameTicks < this.frameDurations[frame]) {
                    ++this.frameTicks;
                } else {
                    this.frameTicks = 1;
                    if (frame + 1 < this.frames.length) {
                        this.setFrame(frame + 1);
                    } else if (this.looping) {
                        this.setFrame(0);
                    }

                    int newWidth = this.getWidth();
                    int newHeight = this.getHeight();
                    if (newWidth != this.width || newHeight != this.height) {
                        this.setSize(newWidth, newHeight);
                    }
                }
            }

            BaseScreen.getCanvasHelper().clearRepaintPending();
        }
    }

    public final void readFrom(DataInputStream stream, int version) throws IOException {
        super.readFrom( stream, version );
        short frameCount = stream.readShort();
        this.allocate( frameCount );
        this.frameDurations = new byte[frameCount];

        for ( int i = 0; i < frameCount; ++i ) {
            byte duration;
            int itemId;
            // -1 表示随后单独存放时长和编号，否则高 6 位为时长、低 10 位为编号；
            if ( ( itemId = stream.readShort() ) == -1 ) {
                duration = stream.readByte();
                itemId = stream.readShort();
            } else {
                // Masking with 0xFFFF drops the sign extension of the short so the shift yields
                // the top 6 bits: 0x0C05 gives duration 3 and item 5, and 0x8401 gives duration 33
                // and item 1.
                duration = ( byte ) ( ( itemId & '\uffff' ) >>> 10 );
                itemId &= 1023;
            }

            this.frameDurations[i] = duration;
            LayoutGroup group = ( LayoutGroup ) Project.getInstance().getItem( 2, itemId );
            this.frames[i] = group;
        }

        this.setSize(this.getWidth(), this.getHeight());
    }

    /**
     * Does nothing when the index is unchanged; otherwise it runs releaseFrame for the old index
     * and again for the new one, so both groups are laid out and merged.
     */
    private void setFrame(int index) {
        if (selectedIndex != index) {
            releaseFrame();
            selectedIndex = index;
            releaseFrame();
        }
    }

    private void releaseFrame() {
        if (this.selectedIndex >= 0 && this.selectedIndex < this.frames.length && this.frames[this.selectedIndex] != null) {
            ( ( LayoutGroup )this.frames[this.selectedIndex] ).layout();
            this.mergeDirtyFrom( this.frames[this.selectedIndex] );
        }
    }
}
