package com.zendevia.datatracking

/**
 * How the embed that plays the content presents it; [key] is the value sent as "presentation".
 */
enum class Presentation(val key: String) {
    GRID("grid"),
    HORIZONTAL("horizontal"),
    VERTICAL("vertical"),
    STORYBLOCK("storyblock"),
}
