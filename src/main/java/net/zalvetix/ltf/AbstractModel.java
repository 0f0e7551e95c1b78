/*
 * Base of the serializable models that carry a long id, given to the constructor or the setter; it
 * is 0 until set.
 */
package net.zalvetix.ltf;

import java.io.Serializable;

public abstract class AbstractModel implements Serializable {

    private static final long serialVersionUID = 4915630785721362370L;

    private long id;

    public AbstractModel() {
    }

    public AbstractModel(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
