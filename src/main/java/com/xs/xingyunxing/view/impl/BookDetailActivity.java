/*
 * Shows a book exactly as ReadBookActivity does, inheriting all its behaviour.
 */
package com.xs.xingyunxing.view.impl;

public class BookDetailActivity extends ReadBookActivity {
}
