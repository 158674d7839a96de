package app.data

/** The hero list filter, in the order of R.array.roles. */
enum class HeroFilter { ALL, CARRY, MID, OFFLANE, SOFT_SUPPORT, HARD_SUPPORT }
