package m.mifan.ui.widget

/** One question of the FAQ and its answer. */
data class FQADataModel(val question: String, val answer: String)
