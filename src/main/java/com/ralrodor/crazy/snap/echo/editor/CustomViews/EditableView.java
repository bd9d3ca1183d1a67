package com.ralrodor.crazy.snap.echo.editor.CustomViews;

/**
 * A view with an edit mode (border and handles shown while editing) that its host can end.
 */
public interface EditableView {
    void setInEdit(boolean inEdit);
}
