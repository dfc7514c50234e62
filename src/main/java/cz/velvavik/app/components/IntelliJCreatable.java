/*
 * Declares one no-argument method, createUIComponents, that implementers must provide.
 */
package cz.velvavik.app.components;

public interface IntelliJCreatable {

    void createUIComponents();
}
