/*
 * Shows a fixed list of emoji strings in a RecyclerView, one inflated item per entry, and reports
 * the tapped emoji through the onEmojiSent callback. onCreateViewHolder gives the callback to each
 * holder, and bind sets the text and the click listener for each position.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.emoji

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerItemChatEmojiBinding

internal class EmojisAdapter(
    private val emojis: List<String>,
    private val onEmojiSent: (String) -> Unit,
) : RecyclerView.Adapter<EmojisAdapter.EmojiViewHolder>() {

    override fun onBindViewHolder(holder: EmojiViewHolder, position: Int) {
        holder.bind(emojis[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiViewHolder {
        val binding = FwLivestreamPlayerItemChatEmojiBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return EmojiViewHolder(binding, onEmojiSent)
    }

    override fun getItemCount(): Int = emojis.size

    inner class EmojiViewHolder(
        private val binding: FwLivestreamPlayerItemChatEmojiBinding,
        private val onEmojiSent: (String) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(emoji: String) {
            binding.tvEmoji.text = emoji
            // The listener is replaced on every bind, so a recycled holder sends the emoji at its
            // current position, not one it showed earlier.
            binding.tvEmoji.setOnClickListener {
                onEmojiSent(emoji)
            }
        }
    }
}
