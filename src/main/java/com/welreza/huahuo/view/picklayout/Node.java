/*
 * Node of a doubly linked list that holds one value, with prev and next links set by the caller.
 */
package com.welreza.huahuo.view.picklayout;

public class Node<T> {
    T data;
    Node prev;
    Node next;

    public Node(T data) {
        this.data = data;
    }

    public Node getPrev() {
        return prev;
    }

    public Node getNext() {
        return next;
    }

    public T getData() {
        return data;
    }

    public void setPrev(Node prev) {
        this.prev = prev;
    }

    public void setNext(Node next) {
        this.next = next;
    }

    @Override
    public String toString() {
        // Throws NullPointerException when data is null.
        return this.data.toString();
    }
}
