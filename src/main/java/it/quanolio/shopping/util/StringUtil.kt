package it.quanolio.shopping.util

class StringUtil {
    companion object {
        /** Runs block with the text when it is neither null nor blank. */
        fun ifNotBlank(text: String?, block: (String) -> Unit) {
            if (!text.isNullOrBlank()) block(text)
        }

        @JvmName("ifNotBlankExtension")
        fun String?.ifNotBlank(block: (String) -> Unit) = ifNotBlank(this, block)
    }
}
