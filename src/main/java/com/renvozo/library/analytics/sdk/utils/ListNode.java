/*
 * A singly linked node. The list grows only at its tail, and next() is null on the last node.
 */
package com.renvozo.library.analytics.sdk.utils;

/** Singly linked list node. */
public final class ListNode<T> {
    public final T value;
    private ListNode<T> next;

    private ListNode(T value) {
        this.value = value;
    }

    public static <T> ListNode<T> of(T value) {
        return new ListNode<>(value);
    }

    public void append(T value) {
        ListNode<T> node = this;
        // Walks from this node to the tail, so each append costs time in proportion to the nodes
        // that follow.
        while (node.next != null) {
            node = node.next;
        }
        node.next = new ListNode<>(value);
    }

    public ListNode<T> next() {
        return next;
    }
}
