/*
 * Tests QuadTree on a root box spanning 0..100 on both axes with point items; BoundingBox takes
 * its arguments as x range, then y range. Queries return only the points inside the searched box,
 * and points on the root's edge count as inside. A leaf holding 50 items splits into four children
 * on the 51st insert.
 */
package app.geo.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import geometry.BoundingBox;
import geometry.Coordinate;
import java.util.Collection;
import org.junit.Test;

public class QuadTreeTest {
    static class Item implements QuadTree.Boundable {
        final Coordinate point;

        Item(double x, double y) {
            point = new Coordinate(x, y);
        }

        @Override
        public Coordinate getBounds() {
            return point;
        }
    }

    @Test
    public void insertsAndQueriesPoints() {
        QuadTree<Item> tree = new QuadTree<>(new BoundingBox(0, 100, 0, 100));
        Item inside = new Item(10, 10);
        tree.insert(inside);
        tree.insert(new Item(90, 90));
        tree.insert(new Item(150, 10));

        Collection<Item> found = tree.query(new BoundingBox(0, 50, 0, 50));
        assertEquals(1, found.size());
        assertTrue(found.contains(inside));
        // (150, 10) lies beyond the root box, so only two of the three items match.
        assertEquals(2, tree.query(new BoundingBox(0, 100, 0, 100)).size());

        Item onEdge = new Item(100, 10);
        tree.insert(onEdge);
        // x = 100 is the root's closing edge; a box starting at 100 still finds the point, so
        // edges are inclusive.
        assertTrue(tree.query(new BoundingBox(100, 150, 0, 50)).contains(onEdge));
    }

    @Test
    public void leafSplitsPastItsBucketSize() {
        QuadTree<Item> tree = new QuadTree<>(new BoundingBox(0, 100, 0, 100));
        // Items 0..24 sit at y = 10 and items 25..49 at y = 60, all with x below 50, so the two
        // left quadrants get 25 each.
        for (int i = 0; i < 50; i++) {
            tree.insert(new Item(i, i < 25 ? 10 : 60));
        }
        // After 50 inserts the tree still has no children; the 51st insert triggers the split.
        assertNull(tree.children);
        tree.insert(new Item(75, 75));

        assertNotNull(tree.children);
        // After the split the parent keeps no list of its own, because every item moved down.
        assertNull(tree.items);
        // lower-left holds x<50,y<50; upper-left x<50,y>=50; upper-right x>=50,y>=50
        assertEquals(25, tree.children.get(0).items.size());
        assertEquals(25, tree.children.get(2).items.size());
        assertEquals(1, tree.children.get(3).items.size());
        // 25 + 25 + 1 = 51, the whole tree.
        assertEquals(51, tree.query(new BoundingBox(0, 100, 0, 100)).size());
        // x 0..50 with y 50..100 covers only the row at y = 60.
        assertEquals(25, tree.query(new BoundingBox(0, 50, 50, 100)).size());
    }
}
