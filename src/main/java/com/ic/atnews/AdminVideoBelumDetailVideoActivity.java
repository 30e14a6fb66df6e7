package com.ic.atnews;

import androidx.appcompat.app.AppCompatActivity;

/** Placeholder until its issue lands. */
public class AdminVideoBelumDetailVideoActivity extends AppCompatActivity {
}
