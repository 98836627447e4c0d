package com.renvozo.airvid.entity

/** The album's converted clips with their summed duration (ms). */
class TimelineEntityListWrapper(val totalDuration: Long, val entites: ArrayList<TimelineEntity>)
