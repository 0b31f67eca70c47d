package com.ralrazo.example.activity;

/**
 * 备忘录基本公共类
 */
public class MemorandumDiaryBaseActivity extends BaseActivity {

}
