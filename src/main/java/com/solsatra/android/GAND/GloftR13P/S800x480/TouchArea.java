/*
 * Hit-tests touch points against screen areas. A kind-0 area is a single rectangle, circle or
 * diamond, chosen by shape. A kind-1 area is a group: add grows its bounding box, and contains
 * rejects points outside that box before asking each child in turn. A group reports which child
 * matched through the static lastHitIndex, which all instances share and each group test
 * overwrites.
 */
package com.solsatra.android.GAND.GloftR13P.S800x480;

import com.solsatra.android.useragent.AppContext;
import java.io.InputStream;
import java.util.Vector;

public class TouchArea {
   /**
    * Shared by every instance: the index of the child that the latest group test matched, or -1 on
    * a miss. Kind-0 tests leave it untouched.
    */
   static int lastHitIndex;
   /**
    * Group box as left, top, right, bottom; each entry is -1 until the first child is added.
    */
   private int[] bounds;
   private Vector children;
   int depth;
   int extra;
   int groupId;
   int hitTag;
   int height;
   int kind;
   int origSlot;
   int shape;
   int slot;
   int state;
   int width;
   int x;
   int y;

   public TouchArea() {
      this.height = this.width = this.y = this.x = this.kind = this.shape = this.state = this.groupId = this.extra = 0;
      // Also resets the shared lastHitIndex. bounds and children stay null here, so this instance
      // can't act as a group.
      this.hitTag = lastHitIndex = -1;
   }

   public TouchArea(int kind, int shape, int slot, int x, int y, int width, int height, int groupId, int hitTag, int extra) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.kind = kind;
      this.shape = shape;
      this.groupId = groupId;
      this.hitTag = hitTag;
      this.extra = extra;
      this.slot = slot;
      this.origSlot = slot;
      // Only groups get a box and child list; other kinds keep them null.
      if(this.kind == 1) {
         this.bounds = new int[4];

         for(int i = 0; i < this.bounds.length; ++i) {
            this.bounds[i] = -1;
         }

         this.children = new Vector();
      }
   }

   public static final InputStream loadResource(Class cls, String name) {
      // Delegates the lookup by name to AppContext.
      return AppContext.getResourceAsStream(name);
   }

   public boolean contains(int px, int py) {
      boolean result = true;
      int dx;
      int dy;
      int tmp;
      if(this.kind == 0) {
         // rectangle
         if(this.shape == 0) {
            // Edges count as inside, so a 10-wide area at x=0 accepts px from 0 to 10.
            if(px < this.x || px > this.x + this.width || py < this.y || py > this.y + this.height) {
               result = false;
            }

            return result;
         }

         // circle whose radius is half the width
         if(this.shape == 1) {
            dx = this.x + (this.width >> 1);
            dy = this.y + (this.height >> 1);
            dx = px - dx;
            dy = py - dy;
            dx *= dx;
            dy *= dy;
            tmp = this.width >> 1;
            // Compares squared distances to avoid a square root. Example: 10x10 at the origin, so
            // the centre is (5,5) and the radius 5; point (8,9) gives 9+16-25=0, a hit.
            if(dy + dx - tmp * tmp <= 0) {
               return result;
            }

            return false;
         }

         // diamond inscribed in the rectangle
         if(this.shape == 2) {
            tmp = this.x + (this.width >> 1);
            dy = this.y + (this.height >> 1);
            // tmp becomes the horizontal distance to the nearer side edge and dx the vertical
            // distance from the centre. The point is inside when dx/height < tmp/width,
            // cross-multiplied to stay in integers. Example: 20x10 at the origin, point (15,4):
            // tmp=5, dx=1, and 20 < 50, so it is a hit. Points exactly on the diamond's edge miss.
            if(px > tmp) {
               tmp = this.width + this.x - px;
            } else {
               tmp = px - this.x;
            }

            if(py > dy) {
               dx = (this.height >> 1) - this.height - this.y + py;
            } else {
               dx = (this.height >> 1) - py + this.y;
            }

            dx *= this.width;
            tmp *= this.height;
            if(dx - tmp < 0) {
               return result;
            }

            return false;
         }

         return false;
      } else if(this.kind == 1) {
         // group: test children from last to first, remembering the hit index
         if(px >= this.bounds[0] && px <= this.bounds[2] && py >= this.bounds[1] && py <= this.bounds[3]) {
            // Going from last to first lets the most recently added child win where children
            // overlap.
            for(tmp = this.children.size() - 1; tmp >= 0; --tmp) {
               if(((TouchArea)this.children.elementAt(tmp)).contains(px, py)) {
                  lastHitIndex = tmp;
                  return result;
               }
            }

            lastHitIndex = -1;
            return false;
         } else {
            lastHitIndex = -1;
            return false;
         }
      } else {
         return false;
      }
   }

   // Adds an area to a group (kind 1); the group's bounds grow to take in the area's rectangle.
   public void add(TouchArea area) {
      boolean first = this.children.isEmpty();
      this.children.addElement(area);
      // The first child replaces the -1 placeholders outright; later children only widen the box.
      // The box uses positions at add time, so a later setBounds on a child leaves it unchanged.
      this.bounds[0] = first ? area.x : Math.min(this.bounds[0], area.x);
      this.bounds[1] = first ? area.y : Math.min(this.bounds[1], area.y);
      this.bounds[2] = first ? area.x + area.width : Math.max(this.bounds[2], area.x + area.width);
      this.bounds[3] = first ? area.y + area.height : Math.max(this.bounds[3], area.y + area.height);
   }

   public void setBounds(int x, int y, int width, int height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }
}
