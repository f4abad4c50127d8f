package com.gardevio.the_hinterlands.helpers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

/**
 * Bounds of the images a skeleton draws: the world vertices of each region and mesh attachment of
 * its shown slots (a hidden slot has no attachment), with the box around them. Spine's own
 * SkeletonBounds measures bounding-box attachments only. The skeleton's world transform must be
 * up to date. Each polygon holds five floats a vertex (x, y, colour, u, v), as the renderer's.
 */
public class SpineImageBounds {
    private final Array<FloatArray> polygons = new Array<FloatArray>();
    private float min_x, min_y, max_x, max_y;

    public void update(Skeleton skeleton, boolean update_aabb) {
        polygons.clear();
        // Starting at the extremes lets the first vertex set every bound.
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        Array<Slot> draw_order = skeleton.getDrawOrder();
        for (int i = 0; i < draw_order.size; i++) {
            Slot slot = draw_order.get(i);
            Attachment attachment = slot.getAttachment();
            float[] vertices;
            // false: the slot's colour is not premultiplied by alpha.
            if (attachment instanceof RegionAttachment) vertices = ((RegionAttachment)attachment).updateWorldVertices(slot, false);
            else if (attachment instanceof MeshAttachment) vertices = ((MeshAttachment)attachment).updateWorldVertices(slot, false);
            else continue;
            FloatArray polygon = new FloatArray(vertices);
            polygons.add(polygon);
            // Step 5 skips colour, u and v; a region's 20 floats give its four corners. v + 1 <
            // size stops short of a partial vertex.
            for (int v = 0; v + 1 < polygon.size; v += 5) {
                minX = Math.min(minX, polygon.items[v]);
                minY = Math.min(minY, polygon.items[v + 1]);
                maxX = Math.max(maxX, polygon.items[v]);
                maxY = Math.max(maxY, polygon.items[v + 1]);
            }
        }
        // Without update_aabb only the polygons are refreshed; the box keeps its last values.
        if (!update_aabb) return;
        // With nothing drawn, the box is zero at the origin, so width and height are 0 rather than
        // the extremes' difference.
        if (polygons.size == 0) minX = minY = maxX = maxY = 0;
        min_x = minX;
        min_y = minY;
        max_x = maxX;
        max_y = maxY;
    }

    public float getMinX() { return min_x; }
    public float getMinY() { return min_y; }
    public float getWidth() { return max_x - min_x; }
    public float getHeight() { return max_y - min_y; }
    public Array<FloatArray> getPolygons() { return polygons; }
}
