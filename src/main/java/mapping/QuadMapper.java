package mapping;

import com.microblink.geometry.Quadrilateral;

/** Maps a quadrilateral from image coordinates to view coordinates. */
public interface QuadMapper {
    Quadrilateral map(Quadrilateral quad);
}
