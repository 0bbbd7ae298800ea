/*
 * Wraps a post identifier string in its own type.
 */
package posts

class PostId(val postId: String)
