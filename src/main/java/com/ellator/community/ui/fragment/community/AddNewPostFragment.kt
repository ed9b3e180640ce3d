/*
 * Screen for writing a post. The Post button stays disabled until the text field holds non-blank
 * text; on tap it disables itself, shows the progress bar and observes the LiveData that addPost
 * returns. True pops this screen off the back stack; false re-enables the button and shows a
 * connection message.
 */
package com.ellator.community.ui.fragment.community

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import com.ellator.community.R
import com.ellator.community.ui.viewmodel.CommunityWallViewModel
import com.ellator.core.CoreFragment
import com.google.android.material.snackbar.Snackbar

/**
 * Writes a new post to the community wall (a title and a text; the text is needed). It posts through
 * the wall's view model, which then reloads the wall's recent posts, and closes once the post is kept.
 */
class AddNewPostFragment : CoreFragment() {

    private lateinit var viewModel: CommunityWallViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_add_new_post, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        setToolbar(toolbar, getString(R.string.new_post), true)
        toolbar.setNavigationOnClickListener { parentFragmentManager.popBackStack() }
        // Shares the wall fragment's view model when that fragment is in the same manager, so the
        // reload started by a kept post reaches the wall's observers; otherwise a view model
        // scoped to this screen is used.
        val wall = parentFragmentManager.fragments.firstOrNull { it is CommunityWallFragment } ?: this
        viewModel = ViewModelProviders.of(wall).get(CommunityWallViewModel::class.java)
        val title = view.findViewById<EditText>(R.id.new_post_title)
        val body = view.findViewById<EditText>(R.id.new_post_body)
        val post = view.findViewById<View>(R.id.post_button)
        val progressBar = view.findViewById<View>(R.id.horizontal_progress_bar)
        // Starts disabled because the body is empty at first and the watcher only runs on changes.
        post.isEnabled = false
        body.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                post.isEnabled = s.toString().isNotBlank()
            }
        })
        post.setOnClickListener {
            // Disabled during the request so repeated taps can't send the same post twice.
            post.isEnabled = false
            progressBar.visibility = View.VISIBLE
            // Both fields are trimmed and the title may be empty. Observing with
            // viewLifecycleOwner drops the answer if the view is destroyed first.
            viewModel.addPost(title.text.toString().trim(), body.text.toString().trim()).observe(viewLifecycleOwner) { added ->
                progressBar.visibility = View.GONE
                if (added) {
                    parentFragmentManager.popBackStack()
                } else {
                    post.isEnabled = true
                    Snackbar.make(view, R.string.please_check_connection, Snackbar.LENGTH_LONG).show()
                }
            }
        }
    }

    companion object {
        fun create() = AddNewPostFragment()
    }
}
