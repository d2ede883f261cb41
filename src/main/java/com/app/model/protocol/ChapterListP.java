/*
 * One page of ChaptersB entries read from JSON key chapters; no setter, gson fills the field.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.ChaptersB;

import java.util.List;

public class ChapterListP extends BaseListProtocol {
    private List<ChaptersB> chapters;

    public List<ChaptersB> getChapters() {
        return chapters;
    }
}
