// Stand-in for the marketing SDK's (MoEngage, not served by the registry) data-center choice.
package com.moengage.core

enum class DataCenter { DATA_CENTER_1, DATA_CENTER_2, DATA_CENTER_3, DATA_CENTER_4, DATA_CENTER_5 }
