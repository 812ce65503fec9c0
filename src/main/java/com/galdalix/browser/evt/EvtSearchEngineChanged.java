package com.galdalix.browser.evt;

/**
 * The chosen search engine changed.
 */
public class EvtSearchEngineChanged {
}
