/*
 * Indexes point-located items in a quadtree where each node covers a BoundingBox, leaves hold
 * items, and a leaf splits into four quadrant children once it grows too large. insertInto routes
 * a point down by comparing it with each node's midX and midY. query visits only nodes whose
 * bounds intersect the area.
 */
package app.geo.index;

import geometry.BoundingBox;
import geometry.Coordinate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class QuadTree<T extends QuadTree.Boundable> {
  public static interface Boundable {
    public Coordinate getBounds();
  }

  /**
   * Null while the node is a leaf; once split it holds exactly four children, in the order
   * insertInto indexes.
   */
  public List<QuadTree<T>> children = null;
  public final BoundingBox bounds;
  public final int depth;
  /**
   * Created on the first insert and set back to null by split, so a node never holds both items
   * and children.
   */
  public List<T> items;

  public QuadTree(double minX, double maxX, double minY, double maxY, int depth) {
    this(new BoundingBox(minX, maxX, minY, maxY), depth);
  }

  public QuadTree(BoundingBox bounds) {
    this(bounds, 0);
  }

  public QuadTree(BoundingBox bounds, int depth) {
    this.bounds = bounds;
    this.depth = depth;
  }

  public void insert(T item) {
    Coordinate point = item.getBounds();
    // A point outside the root's bounds is dropped without notice; insertInto itself does no
    // bounds check.
    if (this.bounds.contains(point.x, point.y))
      insertInto(point.x, point.y, item);
  }

  public final void insertInto(double x, double y, T item) {
    if (this.children != null) {
      List<QuadTree<T>> nodes = this.children;

      // Children are ordered: lower-left, lower-right, upper-left, upper-right.
      if (y < this.bounds.midY) {
        // Only strict less-than sends a point lower or left, so a point exactly on midY or midX
        // goes to the upper or right child.
        if (x < this.bounds.midX) nodes.get(0).insertInto(x, y, item);
        else nodes.get(1).insertInto(x, y, item);
      } else if (x < this.bounds.midX) nodes.get(2).insertInto(x, y, item);
      else {
        nodes.get(3).insertInto(x, y, item);
      }
    } else {
      if (this.items == null) {
        this.items = new ArrayList();
      }
      this.items.add(item);

      // A leaf is split once it holds more than 50 items, down to depth 40.
      if ((this.items.size() > 50) && (this.depth < 40)) split();

      return;
    }
  }

  public Collection<T> query(BoundingBox area) {
    List result = new ArrayList();
    queryInto(area, result);
    return result;
  }

  public final void queryInto(BoundingBox area, Collection<T> results) {
    if (!this.bounds.intersects(area)) return;

    if (this.children != null) {
      for (QuadTree child : this.children) {
        child.queryInto(area, results);
      }
    } else if (this.items != null) {
      if (area.contains(this.bounds)) {
        results.addAll(this.items);
      } else {
        for (T item : this.items)
          if (area.contains(item.getBounds()))
            results.add(item);
      }
    }
  }

  public final void split() {
    this.children = new ArrayList(4);
    this.children.add(new QuadTree(this.bounds.minX, this.bounds.midX, this.bounds.minY, this.bounds.midY, this.depth + 1));

    this.children.add(new QuadTree(this.bounds.midX, this.bounds.maxX, this.bounds.minY, this.bounds.midY, this.depth + 1));

    this.children.add(new QuadTree(this.bounds.minX, this.bounds.midX, this.bounds.midY, this.bounds.maxY, this.depth + 1));

    this.children.add(new QuadTree(this.bounds.midX, this.bounds.maxX, this.bounds.midY, this.bounds.maxY, this.depth + 1));

    List<T> oldItems = this.items;
    // Clearing the list before reinserting means insertInto, now seeing children, pushes each old
    // item down instead of back into this node; a crowded child may split again.
    this.items = null;

    for (T item : oldItems)
      insertInto(item.getBounds().x, item.getBounds().y, item);
  }
}
