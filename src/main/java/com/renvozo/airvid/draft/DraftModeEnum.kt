package com.renvozo.airvid.draft

/** Draft box modes: browse (open/delete one) or select (batch delete). */
enum class DraftModeEnum { MODE_BROWSE, MODE_SELECT }
