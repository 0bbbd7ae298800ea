package co.lorbemex.android;

public interface ServiceMarker {
}
