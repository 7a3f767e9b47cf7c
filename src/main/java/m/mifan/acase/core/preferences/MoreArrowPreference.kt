package m.mifan.acase.core.preferences

/**
 * Marks a preference whose row shows the "more" arrow.
 */
interface MoreArrowPreference
