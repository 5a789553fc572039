package com.xs.xingyunxing.view.impl;

/**
 * 书籍详情：与阅读页相同（书名、路径、正文）
 */
public class BookDetailActivity extends ReadBookActivity {
}
