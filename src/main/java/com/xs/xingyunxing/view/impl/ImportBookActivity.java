package com.xs.xingyunxing.view.impl;

/** 添加本地书籍：即从书库列表中选择 */
public class ImportBookActivity extends LibraryActivity {
}
