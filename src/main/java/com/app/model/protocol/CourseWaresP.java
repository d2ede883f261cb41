/*
 * Server answer that adds one string id, set by gson, to the common fields.
 */
package com.app.model.protocol;

public class CourseWaresP extends BaseProtocol {
    private String id;

    public String getId() {
        return id;
    }
}
