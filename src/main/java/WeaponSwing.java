import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The actor's weapon swing. data is the weapon's animation; the swing plays the animation of
 * the actor's attack state (1, 4 or 6) from the frame the swing began, at the actor's feet and
 * facing. Each enemy is hit once per swing.
 */
public final class WeaponSwing {

    public AnimationData data;
    private MainActor actor;
    // frames since the swing began
    private int tick;
    private int frameId;
    // screen box of the swing frame {left, top, right, bottom}
    private int[] box = new int[4];
    // the targets this swing has hit
    private Vector hit = new Vector();

    public WeaponSwing(AnimationData data, Camera camera, MainActor actor) {
        this.data = data;
        this.actor = actor;
    }

    /**
     * Picks this frame's swing frame and works out its box; does nothing while no swing is live.
     */
    public void reset() {
        if (!this.actor.swingActive) {
            return;
        }
        int animation = this.actor.state;
        // the frame whose time this is; the last one stays to the end of the swing
        int index = 0;
        int t = this.tick;
        while (index < this.data.frameCounts[animation] - 1) {
            t -= this.data.animations[animation][(index << 1) + 1];
            if (t < 0) {
                break;
            }
            index++;
        }
        this.tick++;
        this.frameId = this.data.getFrameId(animation, index);
        int[] b = this.data.getFrameBounds(this.frameId);
        if (this.actor.facingLeft) {
            this.box[0] = this.actor.screenX - b[2];
            this.box[2] = this.actor.screenX - b[0];
        } else {
            this.box[0] = this.actor.screenX + b[0];
            this.box[2] = this.actor.screenX + b[2];
        }
        this.box[1] = this.actor.screenY + b[1];
        this.box[3] = this.actor.screenY + b[3];
    }

    /**
     * Hits the target with the actor's attack when the swing box touches it, once per swing.
     */
    public void track(Target target) {
        if (this.hit.contains(target)) {
            return;
        }
        int[] b = target.hitBox();
        if (b[2] < this.box[0] || b[0] > this.box[2] || b[3] < this.box[1] || b[1] > this.box[3]) {
            return;
        }
        this.hit.addElement(target);
        this.actor.score = this.actor.attack;
        target.takeHit(this.actor.attack);
    }

    public void draw(Graphics g, Image img) {
        this.data.drawFrame(g, img, this.actor.screenX, this.actor.screenY, this.actor.facingLeft, false, this.frameId);
    }

    /**
     * The swing is over: the next one starts from its first frame and may hit every target
     * again.
     */
    public void clear() {
        this.tick = 0;
        this.hit.removeAllElements();
    }
}
