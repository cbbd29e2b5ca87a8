/*
 * Stand-in for the host GIS SDK (com.torrerio.data): only the members the library calls.
 */
package com.torrerio.data;

public abstract class Dataset {

    private final String name;

    private final PrjCoordSys prjCoordSys;

    private boolean disposed = false;

    protected Dataset(String name, PrjCoordSys prjCoordSys) {
        this.name = name;
        this.prjCoordSys = prjCoordSys;
    }

    public String getName() {
        return name;
    }

    public PrjCoordSys getPrjCoordSys() {
        return prjCoordSys;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void close() {
        disposed = true;
    }

    @Override
    public String toString() {
        return name;
    }
}
