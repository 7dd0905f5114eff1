package com.zendevia.example

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** The host app's one screen: the SDK's video feed and story block. */
class ExampleActivity : AppCompatActivity() {
    companion object {
        const val TAG = "ExampleHost"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.example_activity)
    }
}
