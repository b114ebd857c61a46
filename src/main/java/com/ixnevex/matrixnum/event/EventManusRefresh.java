package com.ixnevex.matrixnum.event;

/**
 * Posted on EventBus when a list of the matrix's content should reload.
 */
public class EventManusRefresh {
}
