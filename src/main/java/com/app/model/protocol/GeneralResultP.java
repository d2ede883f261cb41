/*
 * A generic result that adds only show_guide, a public int read and written directly with no
 * accessors.
 */
package com.app.model.protocol;

public class GeneralResultP extends BaseProtocol{

    private static final long serialVersionUID = 1L;
    public int show_guide;

}
