/*
 * Singly linked list node whose value is fixed at creation.
 */
package com.renvozo.library.gid.base;

/**
 * 单向链表节点<br>
 * @param <Node> 内部保存类型
 */
public class LinkedNode<Node> {
    public final Node value;
    private LinkedNode<Node> next;

    private LinkedNode(Node value) {
        this.value = value;
    }

    public static <Node> LinkedNode<Node> of(Node value) {
        return new LinkedNode<Node>(value);
    }

    /**
     * Recurses along next to the tail and attaches a new node there, so cost and stack depth grow
     * with list length. It returns the node it was called on, so a.append(x).append(y) builds a,
     * x, y.
     */
    public LinkedNode<Node> append(Node value) {
        if (this.next != null)
            this.next.append(value);
        else
            this.next = LinkedNode.of(value);
        return this;
    }

    public LinkedNode<Node> getNext() {
        return next;
    }
}
