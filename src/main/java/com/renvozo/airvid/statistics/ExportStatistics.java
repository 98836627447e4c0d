package com.renvozo.airvid.statistics;

public class ExportStatistics {
}
